/*
 * Takes messages of one account out of junk on the IO dispatcher and returns whether the account
 * was found. Non-Gmail accounts move the messages to the folder found by findMailboxOfType.
 * Gmail-protocol accounts get a notJunk action instead. Each id then runs through one
 * MessageActionInteractor inside executeTranslation, and notifyChangeAll is called once at the
 * end.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoveToNotJunkMessageInteractor(
    private val domainFactory: DomainFactory
) {
    private val undoManager = domainFactory.emailUndoManager
    private val mailboxRepository = domainFactory.mailboxRepository
    private val accountRepository = domainFactory.accountRepository

    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        messageRepository = domainFactory.messageRepository,
        mailboxRepository = domainFactory.mailboxRepository,
        source = domainFactory.appChangeNotifier
    )

    suspend operator fun invoke(
        accountId: Long,
        messageIds: Set<Long>,
        option: MessageActionOption
    ): Boolean = withContext(Dispatchers.IO) {
        // An unknown account returns false before the undo reset, so undo state and the notifier
        // are left untouched.
        val account = accountRepository.getAccount(accountId) ?: return@withContext false
        val messageInteractor = MessageActionInteractor(domainFactory, batchAppChangeNotifier)

        val emailAction = if (!account.isGmailProtocolType) {
            // inbox mailbox type
            val mailboxType = 0
            val destinationFolderId = mailboxRepository.findMailboxOfType(
                account.id,
                mailboxType
            )
            EmailAction(move = destinationFolderId)
        } else {
            EmailAction(notJunk = true)
        }

        // The reset happens after the action is built and before any message is acted on.
        undoManager.reset()

        domainFactory.executeTranslation {
            // Ids are passed once each, in set order, in chunks of 50. An empty set still notifies
            // and returns true. No analytics event is recorded here.
            messageIds.chunked(50).forEach { messageChunks ->
                messageChunks.forEach { messageId ->
                    messageInteractor.invoke(
                        messageId,
                        emailAction,
                        option
                    )
                }
            }
        }

        batchAppChangeNotifier.notifyChangeAll()

        return@withContext true
    }
}
