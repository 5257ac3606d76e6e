package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarkAsReadOrUnReadInteractor(private val domainFactory: DomainFactory) {

    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        domainFactory.messageRepository,
        domainFactory.mailboxRepository,
        domainFactory.appChangeNotifier)

    suspend operator fun invoke(
        messages: Set<Long>,
        read: Boolean,
        option: MessageActionOption) {

        withContext(Dispatchers.IO) {
            if (messages.isEmpty()) return@withContext

            val destinationInteractor = MessageActionInteractor(domainFactory, batchAppChangeNotifier)
            val action = EmailAction(isSeen = if (read) 1 else 0)

            val chunked = messages.chunked(50)

            domainFactory.executeTranslation {
                chunked.forEach { chunkMsgs ->
                    chunkMsgs.forEach {
                        destinationInteractor.invoke(it, action, option)
                    }
                }
            }

            batchAppChangeNotifier.notifyChangeAll()
        }
    }
}
