/*
 * Gives the shared code one entry pointer per account; each pointer turns sync requests into jobs
 * of the job worker's sync job creator. Most requests collapse into a single pending-sync job for
 * the account, and the interval, force, reason and schedule arguments are not used.
 * Mailbox-specific requests keep their kind and extras, and a restart becomes an engine-level job
 * that names the account.
 */
package so.rework.app.desktop

import android.accounts.Account
import android.os.Bundle
import com.brivirix.hd3.domain.EasIntents
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointer

/**
 * The sync engine's entry points on the desktop: each request for an account becomes a job of the job
 * worker, which hands it to the engine's handlers.
 */
class DesktopSyncEngineEntryPointFactory(private val jobWorkerManager: JobWorkerManager) : SyncEngineEntryPointFactory {
    /**
     * The entry pointer is keyed by the AccountEntity's platform Account.
     */
    override fun create(account: AccountEntity): SyncEngineEntryPointer = EntryPointer(account.accountManagerAccount)

    /**
     * accountId is not used; only the platform Account reaches the jobs.
     */
    override fun create(accountId: Long, account: Account): SyncEngineEntryPointer = EntryPointer(account)

    private inner class EntryPointer(private val account: Account) : SyncEngineEntryPointer {
        // Because this is a getter, the job creator is fetched anew from the manager on every
        // call.
        private val jobs get() = jobWorkerManager.syncJobCreator

        // syncInterval, force and reason are dropped, so this does the same as syncPending().
        override fun startAllSync(syncInterval: Int, force: Boolean, reason: String?) = jobs.directSyncPending(account)

        override fun startAccountSync(syncInterval: Int) = jobs.directSyncPending(account)

        // A folder refresh is a SYNC_ITEMS request keyed by the account name, with empty extras.
        override fun startFolderRefresh() = jobs.requestSync(account.name, EasIntents.Action.SYNC_ITEMS, Bundle())

        override fun syncPending() = jobs.directSyncPending(account)

        override fun syncPending(accountSync: Boolean) = jobs.directSyncPending(account)

        override fun syncPending(mailboxKind: Int, extras: Bundle) = jobs.syncPending(account, mailboxKind, extras)

        // Null extras become an empty Bundle, so the job always receives a bundle.
        override fun syncPending(extras: Bundle?, mailboxKind: Int) = jobs.syncPending(account, mailboxKind, extras ?: Bundle())

        // schedule is ignored, and type is passed on as the mailbox kind.
        override fun syncImapPending(type: Int, schedule: Boolean) = jobs.syncPending(account, type, Bundle())

        // The account goes under EXTRA_ACCOUNT, the same key that DesktopSyncEngine.handleAction
        // reads.
        override fun restart() =
            jobs.syncEngine(EasIntents.Action.RESTART_SYNC_ENGINE, Bundle().apply { putString("EXTRA_ACCOUNT", account.name) })
    }
}
