/*
 * Stores a new sync interval for an account on the IO dispatcher and broadcasts an account update
 * event. For accounts that are not Exchange-protocol it then queues a pending sync and, when the
 * interval is -1, also schedules the IMAP job. Storing happens before the event is published, and
 * the event is published before any job scheduling.
 */
package com.brivirix.hd3.data.interactor.account

import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.model.eventbus.AccountEventType
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.repository.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountSyncScheduleChangeInteractor(private val domainFactory: DomainFactory) {
    private val jobWorkerManager: JobWorkerManager = domainFactory.jobWorkerManager
    private val accountRepository: AccountRepository = domainFactory.accountRepository

    suspend fun invoke(accountId: Long, syncInterval: Int) {
        withContext(Dispatchers.IO) {
            // An unknown account id returns silently: nothing is stored and no event is published.
            val account = accountRepository.getAccount(accountId) ?: return@withContext
            accountRepository.updateSyncInterval(account.id, syncInterval)

            val event: EventNotification =
                EventNotification.AccountChange(accountId, AccountEventType.Update)
            GlobalBroker.publish(event)

            // Exchange accounts stop here, after the update and the event, so no sync or IMAP job
            // is scheduled for them.
            if (account.isExchangeProtocolType()) {
                return@withContext
            }

            jobWorkerManager.syncJobCreator.syncPending(account)

            if (syncInterval == -1) {
                // Only the -1 interval reaches this call; it passes -1, false and a reason string.
                jobWorkerManager.imapPushJobCreator.scheduleImapJob(-1, false, "syncInterval:Change")
            }
        }
    }
}
