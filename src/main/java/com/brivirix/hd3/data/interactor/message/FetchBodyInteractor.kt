/*
 * Queues body-related downloads for the given messages and asks each account's engine to sync
 * pending work. Messages are grouped by account id, and groups whose account can't be loaded are
 * skipped. Each message's checkFetchBody result picks one enqueue call, and body or MIME fetches
 * raise a counter. A sync is requested when that counter is positive or the account's pending-sync
 * period allows it. The result says whether any body or MIME fetch was queued.
 */
package com.brivirix.hd3.data.interactor.message

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppStateManager
import com.brivirix.hd3.domain.model.RequestFetchType
import com.brivirix.hd3.domain.model.virtual.ConversationMessage
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.EasCommandRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchBodyInteractor(
        private val domainFactory: DomainFactory
) {
    private val commandRepository: EasCommandRepository = domainFactory.easCommandRepository
    private val accountRepository: AccountRepository = domainFactory.accountRepository
    private val appStateManager: AppStateManager = domainFactory.appStateManager

    /**
     * Runs on the IO dispatcher; an empty list gives no groups and returns false.
     */
    suspend operator fun invoke(messages: List<ConversationMessage>): Boolean = withContext(Dispatchers.IO) {
        // Example: messages from accounts 1, 1 and 2 form two groups, so the account lookup runs
        // twice.
        val messagesByAccountId = messages.groupBy { it.accountId }
        var requestSyncPending = 0
        messagesByAccountId.forEach { (accountId, messages) ->
            val account = accountRepository.getAccount(accountId)
                    ?: return@forEach

            messages.forEach { message ->
                val fetchType = message.checkFetchBody()

                // Only body and MIME fetches count as pending work for the sync request
                val requestFetch = when (fetchType) {
                    RequestFetchType.None -> false
                    RequestFetchType.Body -> {
                        commandRepository.enqueueToFetch(message.accountId, message.mailboxId, message.id)
                        true
                    }
                    RequestFetchType.Mime -> {
                        commandRepository.enqueueToFetchMime(message.accountId, message.mailboxId, message.id)
                        true
                    }
                    // Calendar and shared-invite fetches are queued but leave the counter
                    // unchanged, so alone they trigger a sync only when the period allows it.
                    RequestFetchType.Calendar -> {
                        commandRepository.enqueueToFetchCalendar(message.accountId, message.mailboxId, message.id)
                        false
                    }
                    RequestFetchType.ShareCalendarInvite -> {
                        commandRepository.enqueueToFetchSharedCalendarInvite(message.accountId, message.mailboxId, message.id)
                        false
                    }
                    // S/MIME messages get no enqueue and no count.
                    RequestFetchType.SMime -> {
                        false
                    }
                }

                if (requestFetch) {
                    requestSyncPending += 1
                }
            }

            // Checked for every loaded account, even one with nothing queued, so a periodic sync
            // can fire on its own.
            val canSyncPending = appStateManager.canSyncPendingPeriod(account.id)
            if (requestSyncPending > 0 || canSyncPending) {
                val engine = domainFactory.getOrCreateEngine(account)
                engine.nxRequestSyncPending(account.id)

                // The period is updated only when it allowed the sync, so a sync caused by queued
                // fetches leaves it untouched.
                if (canSyncPending) {
                    appStateManager.updateSyncPendingPeriod(account.id)
                }
            }
        }

        requestSyncPending > 0
    }
}
