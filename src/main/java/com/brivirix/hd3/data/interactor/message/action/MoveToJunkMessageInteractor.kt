/*
 * Moves conversation items to the junk destination of each owning account on the IO dispatcher and
 * reports the outcome as a MessageArchiveOrJunkStatus. Items are grouped by accountId, and each
 * account is loaded once. Each group runs through one shared MessageActionInteractor inside its
 * own executeTranslation block. The shared BatchAppChangeNotifier gets notifyChangeAll before
 * either return, so partial work is still announced.
 */
package com.brivirix.hd3.data.interactor.message.action

import com.brivirix.hd3.data.manager.BatchAppChangeNotifier
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.EmailAction
import com.brivirix.hd3.domain.model.MessageActionOption
import com.brivirix.hd3.domain.model.MessageArchiveOrJunkStatus
import com.brivirix.hd3.domain.model.analytics.AnalyticsAction
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoveToJunkMessageInteractor(
    private val domainFactory: DomainFactory
){
    private val undoManager = domainFactory.emailUndoManager
    private val mailboxRepository = domainFactory.mailboxRepository
    private val accountRepository = domainFactory.accountRepository
    private val analyticsManager = domainFactory.analyticsManager

    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        messageRepository = domainFactory.messageRepository,
        mailboxRepository = domainFactory.mailboxRepository,
        source = domainFactory.appChangeNotifier
    )

    suspend operator fun invoke(
        messageIds: Set<ConversationItemId>,
        option: MessageActionOption
    ): MessageArchiveOrJunkStatus = withContext(Dispatchers.IO) {
        undoManager.reset()

        val messageInteractor = MessageActionInteractor(domainFactory, batchAppChangeNotifier)

        val messageGroupedByAccount = messageIds.groupBy { it.accountId }

        // Accounts that getAccount cannot find are dropped here, so their items are skipped below
        // without changing the result.
        val accounts = messageGroupedByAccount.keys
            .mapNotNull { accountRepository.getAccount(it) }
            .associateBy { it.id }

        messageGroupedByAccount.forEach { (accountId, messages) ->
            val account = accounts[accountId] ?: return@forEach

            // Gmail-protocol accounts skip the folder lookup and use -1 as the move target. Other
            // accounts use the folder found by findMailboxOfType.
            val destinationFolderId = if (account.isGmailProtocolType) {
                -1L
            } else {
                // junk mailbox type
                val mailboxType = 7
                val folderId = mailboxRepository.findMailboxOfType(
                    account.id,
                    mailboxType
                )

                // A missing junk folder stops the whole call with ErrorNotSet; accounts
                // handled earlier keep their moves and are still notified.
                if (folderId <= 0) {
                    batchAppChangeNotifier.notifyChangeAll()
                    return@withContext MessageArchiveOrJunkStatus.ErrorNotSet
                }

                folderId
            }

            // Unlike a plain move, this action asks for an undo notification.
            val emailAction =
                EmailAction(move = destinationFolderId, showUndoNotification = true)


            domainFactory.executeTranslation {
                // Only the rawId of each item reaches the interactor, so ids are passed without
                // their account. Each one is invoked once, in the order of its group.
                messages.chunked(50).forEach { messageChunks ->
                    messageChunks.forEach { hashingId ->
                        messageInteractor.invoke(
                            hashingId.rawId,
                            emailAction,
                            option
                        )
                    }
                }
            }

        }

        // The count covers every requested item, including items skipped for unknown accounts.
        analyticsManager.tracking(AnalyticsAction.MoveEmail(messageIds.size, "junk"))

        batchAppChangeNotifier.notifyChangeAll()

        // An empty set also reaches here, after a notify, and returns Success.
        return@withContext MessageArchiveOrJunkStatus.Success
    }
}
