package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportantMessageInteractor(private val domainFactory: DomainFactory) {
    private val undoManager = domainFactory.emailUndoManager
    private val accountRepository = domainFactory.accountRepository
    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        domainFactory.messageRepository,
        domainFactory.mailboxRepository,
        domainFactory.appChangeNotifier)

    /**
     * Mark important 속성 변경은 실제로 Gmail protocol 만 적용된다.
     */
    suspend operator fun invoke(accountId: Long, messageIds: Set<Long>, important: Boolean, option: MessageActionOption) {
        withContext(Dispatchers.IO) {
            val account = accountRepository.getAccount(accountId) ?: return@withContext
            if (!account.isGmailProtocolType) return@withContext

            val destinationInteractor = MessageActionInteractor(domainFactory, batchAppChangeNotifier)
            val action = EmailAction(isImportant = important)

            undoManager.reset()
            domainFactory.executeTranslation {
                messageIds.chunked(50).forEach { chunkMsgs ->
                    chunkMsgs.forEach {
                        destinationInteractor.invoke(it, action, option)
                    }
                }
            }

            batchAppChangeNotifier.notifyChangeAll()
        }
    }
}
