/*
 * Archives conversation items account by account, moving each id with the same per-message action
 * and a shared EmailAction aimed at that account's archive target. Accounts that are not
 * Gmail-protocol need an archive mailbox. Gmail-protocol accounts pass -1 instead. Every move
 * reports into one BatchAppChangeNotifier, which is flushed once at the end or on an early
 * ErrorNotSet exit, and one MoveEmail analytics event records the count.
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

class ArchiveMessageInteractor(
    private val domainFactory: DomainFactory
) {
    private val undoManager = domainFactory.emailUndoManager
    private val mailboxRepository = domainFactory.mailboxRepository
    private val accountRepository = domainFactory.accountRepository
    private val analyticsManager = domainFactory.analyticsManager
    private val batchAppChangeNotifier = BatchAppChangeNotifier(
        domainFactory.messageRepository,
        domainFactory.mailboxRepository,
        domainFactory.appChangeNotifier
    )

    suspend operator fun invoke(
        messageIds: List<ConversationItemId>,
        option: MessageActionOption,
    ): MessageArchiveOrJunkStatus = withContext(Dispatchers.IO) {

        val messageIdsMap = messageIds.groupBy { it.accountId }
        // Accounts that getAccount cannot find drop out here, so their ids are skipped in the loop
        // below.
        val accountsMap = messageIdsMap.keys
            .mapNotNull { accountRepository.getAccount(it) }
            .associateBy { it.id }
        // Used only to report a partial move. For example, if account A has 3 ids and account B
        // has no archive mailbox, A is moved first, then MoveEmail(3) is tracked and ErrorNotSet
        // is returned.
        var movedCount = 0

        messageIdsMap.forEach { (accountId, accountMessageIds) ->
            val account = accountsMap[accountId] ?: return@forEach

            // Gmail-protocol accounts skip the mailbox lookup, so they can never cause
            // ErrorNotSet.
            val targetMailboxId = if (!account.isGmailProtocolType) {
                // 13: archive mailbox type
                val archiveMailboxId = mailboxRepository.findMailboxOfType(account.id, 13)
                // One account without an archive mailbox ends the whole call with ErrorNotSet.
                // Accounts earlier in the loop have already been moved, so their moves are tracked
                // and the batch notification is sent before returning.
                if (archiveMailboxId <= 0) {
                    if (movedCount > 0) {
                        analyticsManager.tracking(AnalyticsAction.MoveEmail(movedCount, "archive"))
                    }
                    batchAppChangeNotifier.notifyChangeAll()
                    return@withContext MessageArchiveOrJunkStatus.ErrorNotSet
                }
                archiveMailboxId
            } else {
                -1L
            }

            // A new interactor is created for each account, but all of them share
            // batchAppChangeNotifier, so their changes are collected into one batch.
            val actionInteractor = MessageActionInteractor(domainFactory, batchAppChangeNotifier)
            val action = EmailAction(
                toMailboxId = targetMailboxId,
                isOther = true
            )

            // This runs once per account, before that account's moves.
            undoManager.reset()

            // All of an account's moves run inside one executeTranslation block. The 50-id chunks
            // are handled one after another, each id with the same action and option.
            domainFactory.executeTranslation {
                val chunks = accountMessageIds.chunked(50)
                chunks.forEach { ids ->
                    ids.forEach { id ->
                        actionInteractor(
                            messageId = id.rawId,
                            action = action,
                            option = option
                        )
                    }
                }
            }
            // This is added only after the account's whole block has finished.
            movedCount += accountMessageIds.size
        }

        // Counts every requested id, including those whose account was not found.
        analyticsManager.tracking(AnalyticsAction.MoveEmail(messageIds.size, "archive"))
        // The one flush on the success path, made after every account has been moved.
        batchAppChangeNotifier.notifyChangeAll()

        return@withContext MessageArchiveOrJunkStatus.Success
    }
}
