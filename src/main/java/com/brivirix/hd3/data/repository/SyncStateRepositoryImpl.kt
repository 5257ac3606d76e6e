/*
 * Keeps per-account, per-authority sync flags in a preference store, turns mailbox records into
 * SyncState values for the UI, and runs sync requests through RequestCommandHandler. The
 * fire-and-forget methods launch their work on Dispatchers.IO and return at once.
 * suspendRequestSync runs the same requestSyncInternal in the caller's coroutine. getSyncState
 * resolves a virtual or real mailbox id to one or more MailboxEntity records and builds each state
 * with createSyncState, merging them when a combined mailbox spans several. syncMonitorMap holds
 * one SharedFlow per account id, shared by monitorIntentSyncFolder collectors and notifySyncFolder
 * emitters. The bulk setters write flags for the same five authorities that getAuthsToSync and
 * getAuthsToSyncString read back.
 */
package com.brivirix.hd3.data.repository

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.text.format.DateUtils

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.accountsetup.toAccount
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.NoteEntity
import com.brivirix.hd3.domain.entity.TaskEntity
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.virtual.SyncState
import com.brivirix.hd3.domain.model.virtual.SyncStateStatus
import com.brivirix.hd3.domain.model.virtual.merge
import com.brivirix.hd3.domain.preference.SyncStatePreference
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import com.brivirix.hd3.domain.restriction.AllowSyncOption
import com.brivirix.hd3.engine.service.RequestCommandHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Implements SyncStateRepository on top of a SyncStatePreference built from context and on
 * repositories obtained from domainFactory.
 */
internal class SyncStateRepositoryImpl(
    private val context: Context,
    private val domainFactory: DomainFactory,
) : SyncStateRepository {
    /**
     * Created once per instance; every is-syncable and sync-automatically flag in this class is
     * read and written through this store.
     */
    private val syncStatePrefs: SyncStatePreference = SyncStatePreference.create(context)
    /**
     * Maps account id to its folder-sync flow. MutableSharedFlow() has no replay and no extra
     * buffer, so a value emitted while nobody collects is dropped. A value emitted while
     * collectors exist suspends until each of them receives it.
     */
    private val syncMonitorMap = mutableMapOf<Long, MutableSharedFlow<Int>>()

    /**
     * Resolved on first use rather than at construction. getSyncState also reads
     * domainFactory.mailboxRepository directly for most of its lookups.
     */
    private val mailboxRepository: MailboxRepository by lazy {
        domainFactory.mailboxRepository
    }

    /**
     * Answers from the preference store only; the value is whatever setSyncAutomatically or the
     * bulk setters last stored for this account and authority.
     */
    override fun getSyncAutomatically(account: android.accounts.Account, authority: String): Boolean {
        return syncStatePrefs.getSyncAutomatically(account, authority)
    }

    /**
     * Returns before the sync runs; failures are caught and logged inside requestSyncInternal, so
     * the caller never sees them.
     */
    override fun requestSync(account: android.accounts.Account, authority: String, extras: Bundle) {
        CoroutineScope(Dispatchers.IO).launch {
            requestSyncInternal(account, authority, extras)
        }
    }

    /**
     * Same work as requestSync, but it runs on the caller's coroutine and dispatcher, and the
     * caller waits for it to finish.
     */
    override suspend fun suspendRequestSync(account: Account, authority: String, extras: Bundle) {
        requestSyncInternal(account, authority, extras)
    }

    /**
     * Deletion runs in the background, so a flag read right after this call may still return the
     * old value.
     */
    override fun removeSystemAccount(account: android.accounts.Account) {
        CoroutineScope(Dispatchers.IO).launch {
            syncStatePrefs.deleteData(account)
        }
    }

    /**
     * Going through getOrCreateIntentSyncFolderFlow means a collector subscribing here and a later
     * notifySyncFolder for the same account id share one flow.
     */
    override fun monitorIntentSyncFolder(account: AccountEntity): SharedFlow<Int> = getOrCreateIntentSyncFolderFlow(account)

    /**
     * Because the flow has no replay, a kind emitted before monitorIntentSyncFolder is collected
     * is lost.
     */
    override fun notifySyncFolder(account: AccountEntity, mailboxKind: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            getOrCreateIntentSyncFolderFlow(account).emit(mailboxKind)
        }
    }

    /**
     * Clears every stored flag asynchronously; reads made before the launched job runs still see
     * the old data.
     */
    override fun clearData() {
        CoroutineScope(Dispatchers.IO).launch {
            syncStatePrefs.clear()
        }
    }

    /**
     * Resolves the id in stages: an optional remap for Gmail accounts, then synthetic or merged
     * states for virtual ids, then inbox-category or real mailbox lookup. It ends in
     * createSyncState for a single mailbox or a merge across accounts. Unknown mailboxes yield
     * SyncState.getDefault().
     */
    override fun getSyncState(mailboxId: Long): SyncState {
        val mailboxRepo = domainFactory.mailboxRepository

        var mailboxType = VirtualMailbox.getVirtualMailboxType(mailboxId)
        var realMailboxId = mailboxId

        // For Gmail accounts, a non-combined virtual mailbox of type 52 is resolved to the account's type 27 mailbox.
        if (mailboxType == 52 && !VirtualMailbox.isCombinedMailbox(realMailboxId)) {
            // findMailboxOfType returns an id; a result of 0 or less keeps the virtual id, so the
            // next branch still treats it as virtual but with mailboxType now 27.
            val accountRepository = domainFactory.accountRepository
            val accountId = VirtualMailbox.getVirtualMailboxAccountId(realMailboxId)
            val accountCache = accountRepository.getAccountCache(accountId)
            if (accountCache != null && accountCache.isGmail) {
                mailboxType = 27
                val inboxMailboxId = mailboxRepo.findMailboxOfType(accountId, mailboxType)
                if (inboxMailboxId > 0)
                    realMailboxId = inboxMailboxId
            }
        }

        // Virtual ids that are not inbox categories never reach createSyncState; they get either a
        // merged state or the fixed state below.
        if (!VirtualMailbox.isInboxCategory(realMailboxId) && VirtualMailbox.isVirtualMailbox(realMailboxId)) {
            var status = SyncStateStatus.Complete
            // Combined mailboxes other than types 9, 10 and 52 merge the states of their member mailboxes.
            if (VirtualMailbox.isCombinedMailbox(realMailboxId) && mailboxType != 10 && mailboxType != 9 && mailboxType != 52) {
                // Ids whose mailbox no longer exists are dropped by mapNotNull. Each remaining
                // mailbox is evaluated with its own type, not the virtual one.
                val mailboxes = mailboxRepo.findMailboxIdAndAccountIdByType(mailboxType).mapNotNull {
                    mailboxRepository.getMailbox(it.first)
                }

                val syncStates = mailboxes.map {
                    createSyncState(it, it.type)
                }

                return syncStates.merge()
            }

            // Any of these five status values on the mailbox id counts as a sync in progress;
            // createSyncState checks the same five against uiSyncStatus.
            if (mailboxRepo.existSyncStatus(
                    realMailboxId,
                    listOf(
                        4,
                        128,
                        1,
                        2,
                        64,
                    )
                )
            ) {
                status = SyncStateStatus.Loading
            }

            // All counts are zero, reachedEndItems is true and hasLoadMoreSync is false, so
            // nothing offers load-more for these virtual mailboxes.
            return SyncState(
                isSearchMode = false,
                reachedEndItems = true,
                syncStateStatus = status,
                loadMoreSyncState = null,
                hasLoadMoreSync = false,
                syncStatus = 0,
                totalCount = 0,
                syncLookback = 0,
                messageCount = 0,
                syncTime = 0L,
                earliestDate = 0L,
                progress = 0,
                isInitSyncing = false,
            )
        }


        val mailbox: MailboxEntity?
        if (VirtualMailbox.isInboxCategory(realMailboxId)) {
            // Account id and type are read again from realMailboxId, which after the Gmail remap
            // can differ from the id passed in.
            val accountId = VirtualMailbox.getVirtualMailboxAccountId(realMailboxId)
            mailboxType = VirtualMailbox.getVirtualMailboxType(realMailboxId)
            val mailboxId = mailboxRepo.findMailboxIdOfInboxCategory(accountId, mailboxType)
            mailbox = if (mailboxId > 0L) {
                mailboxRepo.getMailbox(mailboxId)
            } else null
        } else {
            // mailboxType becomes -1 only when the mailbox is missing, and that case returns the
            // default state just below.
            mailbox = mailboxRepo.getMailbox(realMailboxId)
            mailboxType = mailbox?.type ?: -1
        }

        if (mailbox == null) {
            // VirtualMailbox cannot be null.
            return SyncState.getDefault()
        }

        // A type 8 mailbox owned by the combined account stands for every account's type 8
        // mailbox. The filter excludes the combined account's own mailbox so it is not merged into
        // itself.
        if (mailbox.type == 8 && VirtualMailbox.isCombinedAccountId(mailbox.accountKey)) {
            val mailboxes =
                mailboxRepo.findMailboxIdByTypes(8).mapNotNull { mailboxRepository.getMailbox(it) }
                    .filter { !VirtualMailbox.isCombinedAccountId(it.accountKey) }
            val syncStates = mailboxes.map {
                createSyncState(it, it.type)
            }

            return syncStates.merge()
        }

        return createSyncState(mailbox, mailboxType)
    }

    /**
     * Derives load-more visibility, earliest date, loading flags and init-sync progress from one
     * mailbox and its account. mailboxType is passed separately because callers may pass a
     * resolved type rather than mailbox.type.
     */
    private fun createSyncState(mailbox: MailboxEntity, mailboxType: Int): SyncState {
        val accountRepo = domainFactory.accountRepository
        val accountCache = accountRepo.getAccountCache(mailbox.accountKey)

        // Predicate reaching end of items is depend on a type of specific mailbox.
        val isSearchMode: Boolean
        var reachedEndItems: Boolean
        var hasLoadMoreSync: Boolean

        val earliestDate: Long

        var syncStateStatus = SyncStateStatus.Complete
        var loadMoreSyncState: SyncStateStatus? = null

        // Null when the account is not cached. allowedToSyncMailbox is then also null, and the
        // isInitSyncing check treats null as allowed because it tests `!= false`.
        val account = accountCache?.toAccount()

        val allowedToSyncMailbox = account?.run {
            isSyncOn(this, MailboxEntity.getKindMailbox(mailboxType))
        }

        val showLoadMore: Boolean
        var canFullSync = false

        when {
            // In this branch isGmailFolder is true, so showLoadMore is always true and canFullSync
            // stays false, which in turn keeps isInitSyncing false.
            mailbox.isGmailFolder && accountCache?.accountProtocolType != 1 -> {
                showLoadMore = mailbox.isGmailFolder
            }

            else -> {
                val accountEntity = accountRepo.getAccount(mailbox.accountKey)
                canFullSync = accountEntity?.canFullSync() ?: false

                // syncLookback -1 always shows load-more. 0 defers to the account: personal
                // protocol or syncRangeDays -1. Any other value hides it, e.g. syncLookback 3
                // gives false and an earliestDate of 0.
                showLoadMore = if (mailbox.syncLookback == -1) {
                    true
                } else if (mailbox.syncLookback == 0) {
                    accountEntity?.isPersonalProtocolType == true || accountEntity?.syncRangeDays == -1
                } else {
                    false
                }
            }
        }

        earliestDate = if (showLoadMore) {
            // For type 21 with a cached account, the date comes from that account's
            // primaryLastSyncTime. The mailbox's own earliestDate is used when accountCache is
            // null.
            if (mailboxType == 21) {
                accountCache?.run {
                    val accountPrefs = accountRepo.createAccountPreferences(accountCache.email)
                    accountPrefs.primaryLastSyncTime
                } ?: mailbox.earliestDate
            } else {
                mailbox.earliestDate
            }
        } else {
            0L
        }

        // Only reported when sync is not disabled for the mailbox kind, the account can full-sync,
        // the mailbox is not a Gmail folder and its type is not 50. It is then true while
        // init-sync status is below InitSyncStatus.Sync.
        val isInitSyncing =
            if (allowedToSyncMailbox != false && !mailbox.isGmailFolder && canFullSync && mailbox.type != 50) {
                mailbox.initSyncData.status.isLessStep(InitSyncStatus.Sync)
            } else {
                false
            }

        if (mailbox.uiSyncStatus == 4 || mailbox.uiSyncStatus == 1 || mailbox.uiSyncStatus == 128 || mailbox.uiSyncStatus == 2 || mailbox.uiSyncStatus == 64) {
            syncStateStatus = SyncStateStatus.Loading

            // Status 128 also marks the load-more row as loading, in addition to the overall
            // Loading state set above.
            if (mailbox.uiSyncStatus == 128) {
                loadMoreSyncState = SyncStateStatus.Loading
            }
        }

        // Type 8 mailboxes are treated as search results. The end is reached only when the last
        // sync result is 107, and more can load while fewer messages are held than reported, e.g.
        // 40 of 100.
        if (mailbox.type == 8) {
            isSearchMode = true
            reachedEndItems = mailbox.uiLastSyncResult == 107
            hasLoadMoreSync = mailbox.messageCount < mailbox.totalCount
        } else {
            isSearchMode = false

            // Exact equality with DateUtils.DAY_IN_MILLIS (86,400,000 ms). Mailboxes without
            // load-more have earliestDate 0 and take the first branch, where load-more depends
            // only on the message counts.
            if (earliestDate != DateUtils.DAY_IN_MILLIS) {
                // Basic rules. Client-side logic status.
                reachedEndItems = false
                hasLoadMoreSync = mailbox.messageCount < mailbox.totalCount
            } else {
                // Now, Can be disabled loadmore sync when 1 day mailbox windows.
                hasLoadMoreSync = false
                reachedEndItems = true
            }
        }

        // progress is always 0 here; only the status and count fields carry live data from the
        // mailbox.
        return SyncState(
            isSearchMode = isSearchMode,
            reachedEndItems = reachedEndItems,
            syncStateStatus = syncStateStatus,
            loadMoreSyncState = loadMoreSyncState,
            hasLoadMoreSync = hasLoadMoreSync,
            syncStatus = mailbox.uiLastSyncResult,
            totalCount = mailbox.totalCount,
            syncLookback = mailbox.syncLookback,
            messageCount = mailbox.messageCount,
            syncTime = mailbox.syncTime,
            earliestDate = earliestDate,
            progress = 0,

            isInitSyncing = isInitSyncing,
        )
    }

    /**
     * Writes the flag that getSyncAutomatically, isSyncOn and getAuthsToSync read.
     */
    override fun setSyncAutomatically(account: android.accounts.Account, authority: String, onOrOff: Boolean) {
        syncStatePrefs.setSyncAutomatically(account, authority, onOrOff)
    }

    /**
     * Synchronized so two concurrent first calls for one account id cannot each create a flow,
     * which would leave emitters and collectors on different instances.
     */
    @Synchronized
    internal fun getOrCreateIntentSyncFolderFlow(account: AccountEntity): MutableSharedFlow<Int> {
        return syncMonitorMap[account.id] ?: run {
            val flow = MutableSharedFlow<Int>()
            syncMonitorMap[account.id] = flow
            flow
        }
    }

    fun getIsSyncable(account: android.accounts.Account, authority: String): Boolean {
        return syncStatePrefs.getIsSyncable(account, authority);
    }

    fun setIsSyncable(account: android.accounts.Account, authority: String, enable: Boolean) {
        syncStatePrefs.setIsSyncable(account, authority, enable)
    }

    /**
     * Stores the is-syncable flag for the five authorities; sync-automatically flags are left
     * untouched.
     */
    override fun updateSupportAccount(account: android.accounts.Account, email: Boolean, calendar: Boolean, contacts: Boolean, tasks: Boolean, notes: Boolean) {
        setIsSyncable(account, MessageEntity.authority, email)
        setIsSyncable(account, CalendarContract.AUTHORITY, calendar)
        setIsSyncable(account, ContactsContract.AUTHORITY, contacts)
        setIsSyncable(account, TaskEntity.AUTHORITY, tasks)
        setIsSyncable(account, NoteEntity.AUTHORITY, notes)
    }

    /**
     * Stores the sync-automatically flag for the same five authorities; these are the flags
     * getAuthsToSync filters on.
     */
    override fun updateManagerAccount(account: android.accounts.Account, email: Boolean, calendar: Boolean, contacts: Boolean, tasks: Boolean, notes: Boolean) {
        setSyncAutomatically(account, MessageEntity.authority, email)
        setSyncAutomatically(account, CalendarContract.AUTHORITY, calendar)
        setSyncAutomatically(account, ContactsContract.AUTHORITY, contacts)
        setSyncAutomatically(account, TaskEntity.AUTHORITY, tasks)
        setSyncAutomatically(account, NoteEntity.AUTHORITY, notes)
    }

    /**
     * Builds a platform Account from the address and type, then for each kind writes is-syncable
     * only when it differs from the stored value. Disabling also turns off automatic sync.
     * Enabling does not turn automatic sync back on, so a kind switched off and on stays
     * non-automatic.
     */
    override fun complianceItemsSync(emailAddress: String?, accountType: String, kinds: IntArray, enabled: Boolean) {
        val amWrapper = android.accounts.Account(emailAddress, accountType)

        for (i in kinds.indices) {
            val cai = kinds[i]
            val authority = MailboxEntity.getAuthorityWithMailboxKind(cai)
            val curState = getIsSyncable(amWrapper, authority)

            val toggled = curState != enabled
            if (toggled) {
                setIsSyncable(amWrapper, authority, enabled);

                if (!enabled) {
                    // Turn off the SYNC
                    setSyncAutomatically(amWrapper, authority, enabled);
                }
            }
        }
    }

    /**
     * Each authority is included when its sync-automatically flag is set and allowSyncOption is
     * null or permits it. Contacts additionally requires a non-null account whose contacts are
     * migrated. An empty set means nothing qualifies.
     */
    override fun getAuthsToSync(amAccount: android.accounts.Account, account: AccountEntity?, allowSyncOption: AllowSyncOption?): Set<String> {
        val authsToSync = mutableSetOf<String>()
        var syncThis = getSyncAutomatically(amAccount, MessageEntity.authority)

        if (syncThis && (allowSyncOption == null || allowSyncOption.email)) {
            authsToSync.add(MessageEntity.authority)
        }
        syncThis = getSyncAutomatically(amAccount, CalendarContract.AUTHORITY)
        if (syncThis && (allowSyncOption == null || allowSyncOption.calendar)) {
            authsToSync.add(CalendarContract.AUTHORITY)
        }
        syncThis = getSyncAutomatically(amAccount, ContactsContract.AUTHORITY)
        if (syncThis && account != null && account.isContactMigrated &&
            (allowSyncOption == null || allowSyncOption.contacts)) {
            authsToSync.add(ContactsContract.AUTHORITY)
        }

        // Notes
        syncThis = getSyncAutomatically(amAccount, NoteEntity.AUTHORITY)
        if (syncThis && (allowSyncOption == null || allowSyncOption.notes)) {
            authsToSync.add(NoteEntity.AUTHORITY)
        }
        syncThis = getSyncAutomatically(amAccount, TaskEntity.AUTHORITY)
        if (syncThis && (allowSyncOption == null || allowSyncOption.tasks)) {
            authsToSync.add(TaskEntity.AUTHORITY)
        }

        return authsToSync
    }

    /**
     * Produces text such as "[Email: true, Calendar: false, Contacts: true, Tasks: false, Notes:
     * false]"; any exception while reading flags yields "Unknown" instead.
     */
    override fun getAuthsToSyncString(account: android.accounts.Account): String {
        return try {
            val sb = StringBuilder()
            sb.append("[")

            sb.append("Email: ")
            val email = getSyncAutomatically(account, MessageEntity.authority)
            sb.append(email)

            sb.append(", ")
            sb.append("Calendar: ")
            val calendar = getSyncAutomatically(account, CalendarContract.AUTHORITY)
            sb.append(calendar)

            sb.append(", ")
            sb.append("Contacts: ")
            val contact = getSyncAutomatically(account, ContactsContract.AUTHORITY)
            sb.append(contact)

            sb.append(", ")
            sb.append("Tasks: ")
            val tasks = getSyncAutomatically(account, TaskEntity.AUTHORITY)
            sb.append(tasks)

            sb.append(", ")
            sb.append("Notes: ")
            val notes = getSyncAutomatically(account, NoteEntity.AUTHORITY)
            sb.append(notes)

            sb.append("]")

            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "Unknown"
        }
    }

    /**
     * Maps app kinds 1 to 5 onto the five authorities; any other kind reports sync as off.
     */
    fun isSyncOn(account: android.accounts.Account, appKind: Int): Boolean {
        return when (appKind) {
            1 -> getSyncAutomatically(account, MessageEntity.authority)
            2 -> getSyncAutomatically(account, CalendarContract.AUTHORITY)
            3 -> getSyncAutomatically(account, ContactsContract.AUTHORITY)
            4 -> getSyncAutomatically(account, TaskEntity.AUTHORITY)
            5 -> getSyncAutomatically(account, NoteEntity.AUTHORITY)
            else -> false
        }
    }

    /**
     * Either the push-only or the account-only flag in extras sets pushOnly. Exceptions are logged
     * through LogTimber.wtf and swallowed, so callers never see a failure.
     */
    fun requestSyncInternal(account: android.accounts.Account, authority: String, extras: Bundle) {
        try {
            LogTimber.v("[%s] onPerformSync: %s", authority, extras.toString())
            var pushOnly = false
            if (extras.getBoolean("__push_only__")) {
                LogTimber.v("Mailboxes specified in a push only sync")
                pushOnly = true
            }
            if (extras.getBoolean("__account_only__")) {
                LogTimber.v("Mailboxes specified in a account only sync")
                pushOnly = true
            }
            val mailboxRepository = domainFactory.mailboxRepository
            val accountRepository = domainFactory.accountRepository
            val manualSync = extras.getBoolean("__extra_manual__", false)
            val deltaMessageCount = extras.getInt("__deltaMessageCount__", 0)
            val deltaExtraType = extras.getInt("__deltaExtraType__", 0)

            // The kind starts from the authority but is replaced by the kind of the first mailbox
            // listed in the bundle, when that mailbox still exists.
            var mailboxKind = MailboxProxy.getMailboxKind(authority)
            val mailboxIds = MailboxProxy.getMailboxIdsFromBundle(extras)
            if (mailboxIds != null) {
                val mailbox = mailboxRepository.getMailbox(mailboxIds[0])
                if (mailbox != null)
                    mailboxKind = MailboxEntity.getKindMailbox(mailbox.type)
            }
            if (manualSync) {
                // A manual sync with no mailbox count is widened to every mailbox of this kind for
                // the account. It returns early when the account name has no id, and pushOnly
                // skips the widening.
                if (extras.getInt("__mailboxCount__", 0) == 0) {
                    val accountId = accountRepository.getAccountId(account.name)
                    if (accountId <= 0) return
                    if (!pushOnly) {
                        val mailboxes = mailboxRepository.getMailboxIds(accountId, mailboxKind)
                        val mailExtras = MailboxProxy.createSyncBundle(mailboxes)
                        // Mutates the caller's Bundle, so the added mailbox ids stay visible to
                        // whoever passed extras in.
                        extras.putAll(mailExtras)
                    }
                }
            }

            val handler = RequestCommandHandler(account, deltaMessageCount, deltaExtraType, domainFactory)
            val ret = handler.beginProcessing(extras, mailboxKind)
            // endProcessing runs only when beginProcessing reports true; otherwise the handler is
            // dropped without it.
            if (ret) {
                handler.endProcessing()
            }
            LogTimber.v("sync request finish %s", authority)
        } catch (e: java.lang.Exception) {
            val debugStr = """
                onPerformSync failed by exception. [$authority] $extras
                
                """.trimIndent()
            LogTimber.wtf(e, debugStr)
        }
    }
}
