/*
 * Debounces up-syncs per account id: pending holds at most one scheduled future per id under its
 * own lock, and every request first cancels the one waiting. upSync picks the IMAP pending sync
 * for personal-protocol accounts and the general pending sync for all others.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.DelayUpSyncManager
import com.brivirix.hd3.domain.manager.SyncServiceManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Sends an account's local message changes through [syncServiceManager]: a delayed request waits
 * [DELAY_MILLIS], and each new delayed request for the account starts the wait again, so a burst of
 * changes goes up in one sync; a quick or undelayed request goes at once.
 */
class DesktopDelayUpSyncManager(private val syncServiceManager: SyncServiceManager) : DelayUpSyncManager {
    private val executor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "delay-up-sync").apply { isDaemon = true } }
    private val pending = HashMap<Long, ScheduledFuture<*>>()

    override fun requestSync(account: AccountEntity, delayUpSync: Boolean, quickSync: Boolean, accountId: Long, mailboxId: Long) {
        synchronized(pending) {
            // Cancelling first means an immediate request also drops a waiting delayed one, so
            // that account isn't synced twice.
            pending.remove(accountId)?.cancel(false)
            if (delayUpSync && !quickSync) {
                lateinit var future: ScheduledFuture<*>
                future = executor.schedule({
                    // remove(key, value) succeeds only for this same future, so a task overtaken
                    // by a newer request does nothing; worked: requests at 0 ms and 2000 ms give
                    // one sync at 5000 ms.
                    if (synchronized(pending) { pending.remove(accountId, future) }) upSync(account)
                }, DELAY_MILLIS, TimeUnit.MILLISECONDS)
                pending[accountId] = future
                return
            }
        }
        // Runs on the caller's thread, outside the lock.
        upSync(account)
    }

    private fun upSync(account: AccountEntity) {
        if (account.isPersonalProtocolType) {
            syncServiceManager.syncImapPending(account, false)
        } else {
            syncServiceManager.syncPending(account)
        }
    }

    companion object {
        const val DELAY_MILLIS = 3000L
    }
}
