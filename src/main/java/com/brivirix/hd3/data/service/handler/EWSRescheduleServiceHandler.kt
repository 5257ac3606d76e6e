/*
 * Decides, for Exchange Web Services accounts, which mailboxes get push updates and keeps the
 * matching reset schedules and streaming threads in step. handleWork parses a request from the
 * Bundle's JSON. A shutdown action stops everything at once; any other action goes to the delayed
 * handler, which drops duplicates and sends it to wake-up, start or stop processing. Start checks
 * the account, mailbox, push state, sync settings and any running stream. It then schedules a
 * reset task through EWSScheduleManager and, in genius push mode, starts a streaming thread that
 * StreamNotificationsManager keeps per mailbox id. Streaming callbacks do not sync themselves;
 * they queue another push start through the EWS job creator.
 */
package com.brivirix.hd3.data.service.handler

import android.accounts.Account
import android.content.Context
import android.os.Bundle

import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.EWSIntent
import com.brivirix.hd3.data.service.ews.EWSScheduleManager
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.engine.EngineWorker
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.model.SyncProfile
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.ews.EWSStreamingNotificationParams
import com.brivirix.hd3.domain.model.ews.IEWSStreamingNotificationCb
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.PeakScheduleRepository
import com.brivirix.hd3.engine.schedule.EWSScheduleRequest
import com.brivirix.hd3.engine.schedule.EWSStreamNotificationThread

/**
 * Every collaborator comes from the DomainFactory when the handler is built, so one DomainFactory
 * serves all the work this instance handles.
 */
class EWSRescheduleServiceHandler(mDomainFactory: DomainFactory) : EngineWorker {
    private val context: Context = mDomainFactory.context
    private val mDomainFactory: DomainFactory = mDomainFactory
    private val mailboxRepository: MailboxRepository = mDomainFactory.mailboxRepository
    private val accountRepository: AccountRepository = mDomainFactory.accountRepository
    private val jobWorkerManager: JobWorkerManager = mDomainFactory.jobWorkerManager
    /**
     * The one StreamNotificationsManager is shared by handleWork's shutdown path and by the
     * delayed handler's start and stop paths.
     */
    private val notificationsManager: StreamNotificationsManager = StreamNotificationsManager(context, mDomainFactory)
    private val peakScheduleRepo: PeakScheduleRepository = mDomainFactory.peakScheduleRepository
    /**
     * Requests are deduplicated by this handler before any processing happens.
     */
    private val delayedHandler: EWSDelayedScheduleHandler = EWSDelayedScheduleHandler()
    private val ewsScheduleManager: EWSScheduleManager = EWSScheduleManager(mDomainFactory.jobWorkerManager)

    /**
     * Keeps at most one EWSStreamNotificationThread per key in a plain HashMap that has no locking
     * of its own.
     */
    private class StreamNotificationsManager(val context: Context, private val domainFactory: DomainFactory) {
        private val notificationMap: HashMap<Long, EWSStreamNotificationThread>

        // All arguments and callback.params must be non-null. The key comes from
        // callback.params.mailboxId, not from mailbox.id. Any thread already under that key is
        // stopped first, so a restart replaces the old thread.
        fun startNotification(account: AccountEntity?, mailbox: MailboxEntity?, callback: IEWSStreamingNotificationCb?) {
            if (!(account == null || mailbox == null || callback == null || callback.params == null)) {
                val uniqueId = callback.params.mailboxId
                // If the new thread's constructor or startNotification throws, the old thread is
                // already stopped and removed, and the key is left empty.
                val stopped = stopAndRemoveNotification(notificationMap, uniqueId)
                if (stopped) {
                    LogTimber.tag(TAG).v("notification already running on uniqueId[%d]. now stop it and start", *arrayOf<Any>(uniqueId))
                }
                try {
                    val notificationThread = EWSStreamNotificationThread(context, account, mailbox, null, domainFactory, callback)
                    notificationThread.startNotification()
                    // The thread is stored only after startNotification returns without throwing.
                    notificationMap[uniqueId] = notificationThread
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return
            }
            // Reached when any argument or callback.params is null; nothing is started or stopped.
            LogTimber.tag(TAG).v("invalid argument.", *arrayOfNulls(0))
        }

        fun stopNotification(mailboxId: Long) {
            stopAndRemoveNotification(notificationMap, mailboxId)
        }

        // Matching keys are collected in a first pass and removed in a second, because removing
        // entries while iterating the HashMap would throw ConcurrentModificationException.
        fun stopAllNotification(accountId: Long) {
            val stopKeys = Lists.newArrayList<Long>()
            for ((key, notificationThread) in notificationMap) {
                // Only non-null threads are ever put into the map, so the value here is never
                // null.
                if (notificationThread!!.accountId == accountId) {
                    stopKeys.add(key)
                }
            }
            for (mailboxId in stopKeys) {
                val notificationThread = notificationMap[mailboxId]
                if (notificationThread != null) {
                    notificationThread.stopNotification()
                    notificationMap.remove(mailboxId)
                }
            }
        }

        // Each thread is stopped with stopNotification(false), unlike the no-argument call used by
        // the per-account and per-mailbox stops; the map is then cleared.
        fun stopAllNotification() {
            for (notificationThread in notificationMap.values) {
                notificationThread.stopNotification(false)
            }
            notificationMap.clear()
        }

        // An id of zero or below always reports not running, even if such a key is in the map.
        fun isAlreadyRunning(mailboxId: Long): Boolean {
            return if (mailboxId > 0 && notificationMap.containsKey(mailboxId)) {
                true
            } else false
        }

        // Returns true only when a thread existed under mailboxId and has been stopped and
        // removed.
        private fun stopAndRemoveNotification(map: HashMap<Long, EWSStreamNotificationThread>, mailboxId: Long): Boolean {
            val old = map[mailboxId]
            if (old != null) {
                old.stopNotification()
                map.remove(mailboxId)
                return true
            }
            return false
        }

        init {
            notificationMap = HashMap()
        }
    }

    /**
     * The email address is the account name and the Exchange account manager type is its type;
     * this account is used for the auto-sync lookup and for directSyncPending.
     */
    private fun createAndroidAccount(emailAddress: String): Account {
        return Account(emailAddress, AccountProtocolType.getExchangeAccountManagerType())
    }

    /**
     * True only when the account is non-null, mailboxId >= 0, the mailbox exists, auto sync is on
     * for the authority of the mailbox's kind, and the mailbox's syncInterval > 0. Example: auto
     * sync on but syncInterval 0 gives false.
     */
    private fun isSyncEnabled(context: Context, androidAccount: Account?, mailboxId: Long): Boolean {
        if (androidAccount != null && mailboxId >= 0) {
            val m = mailboxRepository.getMailbox(mailboxId)
                    ?: run {
                        LogTimber.tag(TAG).i("sync enabled check: invalid mailbox", *arrayOfNulls(0))
                        return false
                    }
            // The authority is derived from the mailbox type through its kind, so different kinds
            // of mailbox can be governed by different sync switches.
            val authority = MailboxEntity.getAuthorityWithMailboxKind(MailboxEntity.getKindMailbox(m.type))
            // check authority state.
            val syncStateRepository = mDomainFactory.syncStateRepository
            val syncEnabled = syncStateRepository.getSyncAutomatically(androidAccount, authority)
            if (!syncEnabled) {
                LogTimber.tag(TAG).i("%s Sync disabled.", authority)
                return false
            }
            // check folder state
            val folderSyncOn = m.syncInterval > 0
            if (!folderSyncOn) {
                LogTimber.tag(TAG).d("mailboxId[%d] was sync disabled.", mailboxId)
            }
            return folderSyncOn
        }
        LogTimber.tag(TAG).i("sync enabled check: invalid argument[%s, %d]", androidAccount?.name
                ?: "-", mailboxId)
        return false
    }

    /**
     * Maps every EWS account id to its EWS folder ids. An account with no such folders maps to an
     * empty list, which processWakeupAction treats as push disabled for that account.
     */
    private fun getAccountsHasEWSFolder(): Map<Long, List<Long>> {
        val result = HashMap<Long, List<Long>>()

        val accounts = getExchangeAccounts()
        for (accountId in accounts) {
            val folders = getEWSFolders(accountId)
            result[accountId] = folders
        }
        return result
    }

    private fun getExchangeAccounts(): List<Long> {
        val accounts: MutableList<Long> = Lists.newArrayList()

        val exchangeAccounts = accountRepository.getEWSAccounts()
        for (account in exchangeAccounts) {
            accounts.add(account.id)
        }
        return accounts
    }

    private fun getEWSFolders(accountId: Long): List<Long> {
        return mailboxRepository.getEwsFolders(accountId)
    }

    /**
     * Start streaming notification push.
     *
     * @param callback             If not using notification just like interval polling mode, Set always NULL.
     */
    private fun internalStartNotification(notificationsManager: StreamNotificationsManager,
                                          account: AccountEntity,
                                          mailbox: MailboxEntity,
                                          startInSec: Long,
                                          isGeniusPush: Boolean,
                                          callback: IEWSStreamingNotificationCb?) {
        // schedule reset task.
        ewsScheduleManager.start(account.id, mailbox.id, startInSec, isGeniusPush)
        // In interval polling mode the callback is null, so only the reset task is scheduled and
        // no streaming thread runs.
        if (callback != null) {
            notificationsManager.startNotification(account, mailbox, callback)
        }
    }

    /**
     * Clears both halves of the push state: the scheduled reset tasks and every streaming thread.
     */
    private fun internalStopAllNotification(notificationsManager: StreamNotificationsManager) {
        ewsScheduleManager.stopAll()
        notificationsManager.stopAllNotification()
    }

    /**
     * Per-account stop: scheduled tasks for the account, then every thread whose accountId
     * matches.
     */
    private fun internalStopNotification(notificationsManager: StreamNotificationsManager, accountId: Long) {
        ewsScheduleManager.stop(accountId)
        notificationsManager.stopAllNotification(accountId)
    }

    /**
     * Per-mailbox stop: the schedule for that pair and the thread under that mailbox id.
     */
    private fun internalStopNotification(notificationsManager: StreamNotificationsManager, accountId: Long, mailboxId: Long) {
        ewsScheduleManager.stop(accountId, mailboxId)
        notificationsManager.stopNotification(mailboxId)
    }

    /**
     * Handed to the streaming thread through StreamNotificationsManager. getParams supplies the
     * key that manager stores the thread under.
     */
    private class StreamingCallback(factory: DomainFactory,
                                    notificationParam: EWSStreamingNotificationParams) : IEWSStreamingNotificationCb {
        private val jobWorkerManager: JobWorkerManager = factory.jobWorkerManager
        val notificationParams: EWSStreamingNotificationParams = notificationParam

        override fun getParams(): EWSStreamingNotificationParams {
            return notificationParams
        }

        override fun onFolderChanged(accountId: Long, mailboxId: Long) {
            val ewsJobCreator = jobWorkerManager.ewsJobCreator
            LogTimber.tag(TAG, accountId).d("onFolderChanged(folderId=%d, accountId=%d)", mailboxId, accountId)
            // A folder change passes true as the third argument, while expiry in onFolderExpired
            // passes false; both requests go through the job creator rather than syncing here.
            ewsJobCreator.requestEwsStartPush(accountId, mailboxId, true, 10)
        }

        override fun onFolderExpired(accountId: Long, mailboxId: Long) {
            // restart push action.
            val ewsJobCreator = jobWorkerManager.ewsJobCreator
            LogTimber.tag(TAG, accountId).d("onFolderExpired(%s)", mailboxId)
            ewsJobCreator.requestEwsStartPush(accountId, mailboxId, false, 10)
        }
    }

    /**
     * The request is parsed from the "rework:json" extra. A shutdown action ignores the parsed
     * request and stops all schedules and threads; every other action is passed on, and
     * sendRequest drops a null request.
     */
    override suspend fun handleWork(action: String, extra: Bundle) {
        LogTimber.tag(TAG).v("handleWork() action: %s", action)

        val json = extra.getString("rework:json")
        val request = EWSScheduleRequest.from(json)

        if (EWSIntent.Action.SCHEDULE_SHUTDOWN == action) {
            internalStopAllNotification(notificationsManager)
        } else {
            delayedHandler.sendRequest(HANDLER_WHAT_SCHEDULE, request)
        }
    }

    /**
     * Delayed schedule request handler.
     */
    private inner class EWSDelayedScheduleHandler {
        /**
         * A request is added before handling and removed after it, all under this set's lock, so
         * an equal request reaching sendRequest while one is being handled is dropped.
         */
        private val requests: MutableSet<EWSScheduleRequest> = HashSet()

        /**
         * For a genius push start, the pending request that differs only in isSendRequestSync
         * decides the outcome. Example: pending without sync, incoming with sync, so the old one
         * is removed and the new one handled. Pending with sync, incoming without, so the incoming
         * is dropped.
         */
        fun sendRequest(what: Int, request: EWSScheduleRequest?) {
            if (request == null) return

            synchronized(requests) {
                if (requests.contains(request)) return

                // delete old schedule action if this request to be queued is genius push and already existing same request.
                if (EWSIntent.Action.SCHEDULE_START == request.action && request.isGeniusPush) {
                    // dummy request for search same request.
                    val inComingIsSyncRequested = request.isSendRequestSync
                    // This copy matches the incoming request except for the flipped sync flag;
                    // finding it depends on EWSScheduleRequest equality covering that flag.
                    val dummy = EWSScheduleRequest(request.action,
                            request.accountId,
                            request.mailboxId,
                            request.isGeniusPush,
                            !inComingIsSyncRequested,
                            request.interval,
                            request.from)

                    if (inComingIsSyncRequested) {
                        if (requests.contains(dummy)) {
                            // remove old request without sync request (with no sync requested != new request)
                            requests.remove(dummy)
                        }
                    } else {
                        // if old request with sync. new request without sync don't handle this request.
                        if (requests.contains(dummy)) return
                    }
                }

                // Adding before handleMessage is what lets handleMessage's contains check pass for
                // a start action.
                requests.add(request)
                handleMessage(request)
            }
        }

        private fun handleMessage(request: EWSScheduleRequest) {
            synchronized(requests) {
                LogTimber.tag(TAG).v("handleMessage: %s", request.toString())

                val action = request.action
                if (EWSIntent.Action.SCHEDULE_WAKE_UP == action) {
                    processWakeupAction(request)
                } else if (EWSIntent.Action.SCHEDULE_START == action) {
                    // A start runs only while the request is still in the set.
                    if (requests.contains(request)) {
                        processStartAction(request)
                    }
                } else if (EWSIntent.Action.SCHEDULE_STOP == action) {
                    processStopAction(request)
                }

                // Removal happens for every action, including unrecognised ones, so an equal
                // request can be queued again afterwards.
                requests.remove(request)
            }
        }

        /**
         * With no EWS accounts a shutdown is requested. An account without EWS folders gets an
         * account stop. Each folder gets a push start if isPushState and isSyncEnabled both hold,
         * and a mailbox stop otherwise. If the account lookup returns null, the mailbox is skipped
         * without any request.
         */
        private fun processWakeupAction(request: EWSScheduleRequest) {
            LogTimber.tag(TAG).v("!!! schedule [WAKEUP] requested !")

            val context = this@EWSRescheduleServiceHandler.context
            val accounts = getAccountsHasEWSFolder()
            val ewsJobCreator = jobWorkerManager.ewsJobCreator

            if (accounts.isEmpty()) {
                LogTimber.tag(TAG).v("none ews service accounts. send shutdown request to service.")
                ewsJobCreator.requestEwsShutDown()
            } else {
                for ((accountId, mailboxIds) in accounts) {
                    if (mailboxIds.isEmpty()) {
                        LogTimber.tag(TAG).d("push disabled account detected. [%d]", accountId)
                        ewsJobCreator.requestEwsStopAccount(accountId)
                    } else {
                        for (mailboxId in mailboxIds) {
                            val account = accountRepository.getAccount(accountId)
                            if (account != null) {
                                val isCanPush = isPushState(account, peakScheduleRepo)
                                val isSyncEnabled = isSyncEnabled(context, createAndroidAccount(account.emailAddress), mailboxId)
                                if (isCanPush && isSyncEnabled) {
                                    LogTimber.tag(TAG).d("push enabled mailbox detected. [%d, %d]", accountId, mailboxId)

                                    ewsJobCreator.requestEwsStartPush(accountId, mailboxId, false, 12)
                                } else {
                                    LogTimber.tag(TAG).d("push disabled mailbox detected. [%d, %d]", accountId, mailboxId)
                                    ewsJobCreator.requestEwsStopMailbox(accountId, mailboxId)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The steps run in order: resolve the account and mailbox, check push state, check sync
         * settings for real mailboxes, check for a duplicate stream, schedule if canPush, then
         * sync if requested. Any failed check before scheduling returns early.
         */
        private fun processStartAction(request: EWSScheduleRequest) {
            LogTimber.tag(TAG).v("schedule [START] requested !")

            val context = this@EWSRescheduleServiceHandler.context
            val account = accountRepository.getAccount(request.accountId)
            // A virtual mailbox id gets an empty entity carrying only that id, so the later checks
            // have a mailbox object; such mailboxes also skip isSyncEnabled.
            val mailbox: MailboxEntity? = if (VirtualMailbox.isVirtualMailbox(request.mailboxId)) {
                mailboxRepository.createEmptyMailbox().apply {
                    id = request.mailboxId
                }
            } else {
                mailboxRepository.getMailbox(request.mailboxId)
            }

            // A missing account stops the whole account; otherwise the missing mailbox stops only
            // that mailbox.
            if (account == null || mailbox == null) {
                LogTimber.tag(TAG).v("account/mailbox is invalid ! maybe removed.")
                val ewsJobCreator = jobWorkerManager.ewsJobCreator
                if (account == null) {
                    ewsJobCreator.requestEwsStopAccount(request.accountId)
                } else if (mailbox == null) {
                    ewsJobCreator.requestEwsStopMailbox(request.accountId, request.mailboxId)
                }
                return
            }

            val isCanPush = isPushState(account, peakScheduleRepo)
            if (!isCanPush) {
                LogTimber.tag(TAG, request.accountId).v("account is not push mode")
                return
            }

            // if push type is polling mode. don't check sync settings
            val virtualMailbox = VirtualMailbox.isVirtualMailbox(request.mailboxId)
            val androidAccount = createAndroidAccount(account.emailAddress)
            if (!virtualMailbox) {
                val isSyncEnabled = isSyncEnabled(context, androidAccount, request.mailboxId)
                if (!isSyncEnabled) return
            }

            val from = request.from
            // check duplication
            if (!request.isSendRequestSync) {
                // The duplicate check runs only when no sync is requested and from is 1 or 12. In
                // every other case processing continues, and startNotification replaces any
                // running thread for the mailbox.
                if (from == 1 || from == 12) {
                    if (notificationsManager.isAlreadyRunning(request.mailboxId)) {
                        LogTimber.tag(TAG).v("notification already running on mailbox[%d]", request.mailboxId)
                        return
                    }
                }
            }

            val ewsRepository = mDomainFactory.ewsRepository
            // When canPush is false nothing is scheduled, but a requested sync below still runs.
            if (ewsRepository.canPush(account, mailbox)) {
                if (request.isGeniusPush) {
                    LogTimber.tag(TAG).v("push mode !")
                    val cb: IEWSStreamingNotificationCb? = StreamingCallback(mDomainFactory, EWSStreamingNotificationParams(request.accountId, request.mailboxId, mailbox.serverId, null))
                    // Genius push schedules the reset task 16 * 60 = 960 seconds ahead and
                    // supplies a callback whose params carry the mailbox serverId.
                    internalStartNotification(notificationsManager, account, mailbox, 16 * 60.toLong(), true, cb)
                } else {
                    LogTimber.tag(TAG).v("push like (interval polling) mode !")
                    // interval mode has mailbox sync interval
                    internalStartNotification(notificationsManager, account, mailbox, (60 * 60 + 60).toLong(), false, null)
                }
            }

            // The SYNC_FROM_PING command is enqueued only for non-virtual mailboxes, while
            // directSyncPending is called for the Android account in both cases.
            if (request.isSendRequestSync) {
                LogTimber.tag(TAG).v("request sync to SyncEngineJobService")

                if (!MailboxEntity.isVirtualMailbox(request.mailboxId)) {
                    val easCommandRepo = mDomainFactory.easCommandRepository
                    easCommandRepo.enqueue(request.mailboxId, request.accountId, mailbox.type, "SYNC_FROM_PING")
                }
                jobWorkerManager.syncJobCreator.directSyncPending(androidAccount)
            }
        }

        /**
         * Returns false on every path. An accountId of -1 does nothing, and a mailboxId of -1
         * widens the stop to the whole account.
         */
        private fun processStopAction(request: EWSScheduleRequest): Boolean {
            LogTimber.tag(TAG).v("schedule [STOP] requested !")

            val accountId = request.accountId
            val mailboxId = request.mailboxId
            if (accountId == -1L) {
                return false
            }
            if (mailboxId != -1L) {
                internalStopNotification(notificationsManager, accountId, mailboxId)
            } else {
                internalStopNotification(notificationsManager, accountId)
            }
            return false
        }
    }

    companion object {
        private const val TAG = "EWSRescheduleService"
        private const val HANDLER_WHAT_SCHEDULE = 0
        /**
         * A null account gives false and a syncInterval of -2 gives true. A syncInterval of -3
         * defers to the SyncProfile's current interval, true only if that is -2; any other value
         * gives false. Example: account -3 with profile interval -2 gives true.
         */
        fun isPushState(account: AccountEntity?, repository: PeakScheduleRepository?): Boolean {
            if (account == null) return false
            if (account.syncInterval == -2) return true
            if (account.syncInterval == -3) {
                val profile = SyncProfile(repository, account.id)
                val syncInterval = profile.currentSyncInterval
                return syncInterval == -2
            }
            return false
        }
    }
}
