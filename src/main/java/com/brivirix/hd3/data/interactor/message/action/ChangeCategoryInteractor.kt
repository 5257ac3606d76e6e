/*
 * Replaces the categories on a set of messages. The categories become one id string inside an
 * EmailAction with replaceCategory set. A MessageActionInteractor applies that action to each
 * message id inside one executeTranslation call. notifyChangeAll then runs once on the
 * BatchAppChangeNotifier that was handed to that interactor.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.virtual.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeCategoryInteractor(
    private val domainFactory: DomainFactory
) {
    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        domainFactory.getMessageRepository(),
        domainFactory.getMailboxRepository(),
        domainFactory.getAppChangeNotifier()
    )

    suspend operator fun invoke(messages: Set<Long>, categories: List<Category>, option: MessageActionOption) {
        withContext(Dispatchers.IO) {
            // An empty set returns before any interactor is built or notifyChangeAll runs.
            if (messages.isEmpty()) {
                return@withContext
            }

            val actionInteractor = MessageActionInteractor(
                domainFactory = domainFactory,
                appChangeNotifier = batchAppChangeNotifier
            )

            // An empty category list skips getCategoryIndexesById and passes an empty string.
            val extractedCategoryIds: String = if (categories.isNotEmpty()) {
                CategoryEntity.getCategoryIndexesById(categories.map { it.id })
            } else {
                ""
            }

            val action = EmailAction(changeCategory = extractedCategoryIds, replaceCategory = true)
            // Chunks of 50 only group the loop: 120 ids give chunks of 50, 50 and 20, and each id
            // is handled in order.
            val chunkedMessages = messages.chunked(50)
            domainFactory.executeTranslation {
                chunkedMessages.forEach {
                    it.forEach {
                        actionInteractor(it, action, option)
                    }
                }
            }

            batchAppChangeNotifier.notifyChangeAll()
        }
    }
}
