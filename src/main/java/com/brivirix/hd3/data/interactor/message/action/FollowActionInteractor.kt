/*
 * Sets a follow action on a set of messages. An EmailAction carrying only followAction is applied
 * to each message id by a MessageActionInteractor inside one executeTranslation call.
 * notifyChangeAll then runs once on the BatchAppChangeNotifier handed to that interactor.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FollowActionInteractor(
    private val domainFactory: DomainFactory
) {
    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        domainFactory.getMessageRepository(),
        domainFactory.getMailboxRepository(),
        domainFactory.getAppChangeNotifier()
    )

    suspend operator fun invoke(messages: Set<Long>, followAction: Int, option: MessageActionOption) {
        withContext(Dispatchers.IO) {
            // An empty set returns before notifyChangeAll, so no change is signalled.
            if (messages.isEmpty()) {
                return@withContext
            }

            val actionInteractor = MessageActionInteractor(
                domainFactory = domainFactory,
                appChangeNotifier = batchAppChangeNotifier
            )
            // followAction is passed on as given, with no range check here.
            val action = EmailAction(followAction = followAction)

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
