/*
 * Drains this account's queued EAS commands: outgoing mail, deletes, meeting responses,
 * message-state changes, PIM moves and the mailbox sync items they lead to. processPendingCommands
 * is the main entry; for mailbox kind 1 it first runs preparation steps that enqueue sync
 * commands, then processSyncItems drains them, and syncMailbox does the per-mailbox work and saves
 * the sync status. Mailbox sync jobs run as lazy coroutines on one dedicated thread, in batches.
 * Each batch is published in mCurrentDeferredSyncs under a mutex so the round-robin schedule
 * monitor can cancel it. beginSync must run before syncing to load compliance, and close shuts
 * down the thread and the monitor.
 */
package com.brivirix.hd3.data.service.handler

import android.accounts.Account
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ops.EasMailSender
import com.brivirix.hd3.api.activesync.ops.EasMeetingResponder
import com.brivirix.hd3.api.base.exception.Exceptions
import com.brivirix.hd3.api.base.ops.delegate.SendMailDelegate
import com.brivirix.hd3.data.exception.UrgencyStopException
import com.brivirix.hd3.data.service.SyncAdapterFactoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasConstants
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.DelaySendScheduleType
import com.brivirix.hd3.domain.model.EASVersion
import com.brivirix.hd3.domain.model.EasCommandType
import com.brivirix.hd3.domain.model.MailboxSyncInfo
import com.brivirix.hd3.domain.model.SendMailResultCollector
import com.brivirix.hd3.domain.model.SyncKey
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.restriction.NxCompliance
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance
import com.brivirix.hd3.domain.status.SyncFrom
import com.brivirix.hd3.engine.AbstractSyncHandler
import com.brivirix.hd3.engine.HighPriorityCommandException
import com.brivirix.hd3.engine.InterruptSyncCancellationException
import com.brivirix.hd3.engine.NxMailboxSyncHandler
import com.brivirix.hd3.engine.RoundRobinScheduleMonitor
import com.brivirix.hd3.engine.SyncAdapterFactory
import io.reactivex.functions.Action
import java.io.Closeable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Passes the context, account, callbacks and domainFactory to AbstractCommandHandler and uses the
 * members it inherits from there, such as mAccount, mAmAccount, mContext, mOperationFactory and
 * beginProcessing/endProcessing. Closeable lets the owner release the sync thread and the schedule
 * monitor through close.
 */
class SyncCommandHandler(
    context: Context?,
    account: AccountEntity,
    syncComplete: SyncComplete?,
    sendMailAction: SendMailAction?,
    urgencyAction: UrgencyAction?,
    threadName: String,
    val mSetForeground: Action?,
    private val domainFactory: DomainFactory
) : AbstractCommandHandler(
    context,
    account,
    syncComplete,
    urgencyAction,
    sendMailAction,
    domainFactory
), Closeable {

    companion object {
        const val TAG = "SyncCommandHandler"
    }

    // main thread가 아닌 별도의 thread를 만든다.
    // 동기화 스레드는 1개만 운용한다.
    @ObsoleteCoroutinesApi
    private val syncThread by lazy {
        newFixedThreadPoolContext(1, "syncThread-${account.emailAddress}-${threadName}")
    }
    /**
     * Each repository and manager is read from domainFactory once, at construction, and reused for
     * every command this handler runs.
     */
    private val syncStateRepository = domainFactory.syncStateRepository
    private val complianceRepository = domainFactory.complianceRepository
    internal val mailboxRepository = domainFactory.mailboxRepository
    private val easCommandRepository = domainFactory.easCommandRepository
    private val accountRepository = domainFactory.accountRepository
    private val jobWorkerManager = domainFactory.jobWorkerManager
    private val networkManager = domainFactory.networkManager
    private val messageRepository = domainFactory.messageRepository
    private val messageStateChangeRepository = domainFactory.messageStateChangeRepository
    private val crashReportManager = domainFactory.crashReportManager
    internal val notificationManager = domainFactory.notificationManager
    private val appChangeNotifier = domainFactory.appChangeNotifier

    /**
     * Both stay null until beginSync. While compliance is null, syncMailbox skips its per-kind
     * policy check and allows every mailbox kind.
     */
    private var compliance: NxCompliance? = null
    private var globalCompliance: NxGlobalCompliance? = null
    /**
     * Evaluated once from the account's sync key at construction. A later change to the key is not
     * seen by this handler, so processPendingCommands keeps returning early for its whole
     * lifetime.
     */
    private val isInitialSync = SyncKey.isInitialSyncKey(mAccount.syncKey)
    /**
     * Guards the handoff of mCurrentDeferredSyncs between awaitJob, clearDeferredJob and the
     * monitor callback below.
     */
    private val mutex = Mutex()

    // 스케줄 요청이 들어오면 진행 중인 동기화 작업들을 취소한다.
    private val roundRobinScheduleMonitor: RoundRobinScheduleMonitor = RoundRobinScheduleMonitor(account, syncStateRepository){ requestMailboxKinds ->
        val currentSyncs = mutex.withLock { mCurrentDeferredSyncs }
        if (currentSyncs != null) {
            LogTimber.v("[rr-schedule] monitorSyncFolder [Deferred size:${currentSyncs.size}]")

            currentSyncs.forEach {
                // Only jobs that report isActive are cancelled; jobs that already finished or were
                // already cancelled are only logged.
                if (it.isActive) {
                    LogTimber.v("[rr-schedule] monitorSyncFolder will be cancel $it")
                    it.cancel(InterruptSyncCancellationException(requestMailboxKinds))
                } else {
                    LogTimber.v("[rr-schedule] monitorSyncFolder already had canceled $it")
                }
            }
        }
    }

    /**
     * Holds the batch that awaitJob is waiting on, or null between batches. It is written under
     * the mutex and read by the monitor callback, which may run on another thread.
     */
    @Volatile
    private var mCurrentDeferredSyncs: List<Deferred<Unit>>? = null

    /**
     * Runs before the main pending-command pass and does nothing while offline. Kind 1 handles
     * folder management, kinds 2 to 5 upsync PIM moves, and any other kind is ignored.
     */
    suspend fun processBeforePendingCommands(mailboxKind: Int, commandAlarm: CommandAlarm) {
        if (!networkManager.networkConnected) {
            return
        }

        when (mailboxKind) {
            1 -> {
                processFolderManageItems(mailboxKind, commandAlarm)
            }
            2,
            3,
            4,
            5 -> {
                processPIMMoveItems(mailboxKind, commandAlarm)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Asks the fetch-status operation which mailboxes changed on the server and queues a sync for
     * each. When the factory returns no operation, or no mailbox needs syncing, it returns without
     * queuing anything.
     */
    private fun prepareServerMessageChangeItems(commandAlarm: CommandAlarm) {
        val operation = mOperationFactory.createFetchStatusOperation(commandAlarm, mDomainFactory) ?: return
        val newMailboxes = operation.checkNeedToSynchronize()
        if (newMailboxes.isEmpty()) {
            return
        }

        val syncFolders = mutableListOf<MailboxEntity>()

        // hasExistSyncItem keeps a mailbox that already has a queued sync item from getting a
        // second one. Only newly queued mailboxes are collected for the log line.
        newMailboxes.forEach { mailbox ->
            val hasExistSync = easCommandRepository.hasExistSyncItem(mailbox)
            if (!hasExistSync) {
                easCommandRepository.enqueue(mailbox, "SYNC_FROM_MANUAL")
                syncFolders += mailbox
            }
        }

        if (syncFolders.isNotEmpty()) {
            LogTimber.i("add mailbox for remote message changed, mailbox : ${syncFolders.joinToString(separator = ",")}")
        }
    }


    /**
     * Runs in this order: network and initial-sync gates, the kind 1 preparation steps, draining
     * sync items and meeting responses, then the kind 1 message move upsync. UrgencyStopException
     * passes through to the caller. A HighPriorityCommandException ends the pass early and falls
     * back to folder management.
     */
    @Throws(UrgencyStopException::class)
    suspend fun processPendingCommands(mailboxKind: Int, commandAlarm: CommandAlarm) {
        if (!networkManager.networkConnected) {
            if (EasConstants.LOGI) {
                Log.i(TAG, "Network is disconnected..")
            }
            return
        }

        // An account whose sync key is still the initial one has not synced yet, so queued
        // commands are left in place and nothing is sent.
        if (isInitialSync) {
            if (EasConstants.LOGI) {
                Log.i(TAG, "Account SyncKey is zero, Pending command ignore.")
            }
            return
        }

        try {
            // Only kind 1 runs these steps. Their order matters: deletes and message-state changes
            // enqueue sync commands before initSync and before the waiting-command list is read
            // below.
            if (mailboxKind == 1) {
                if (hasSendMailRetry(mailboxKind)) {
                    // 쌓여 있는 retry 메일이 있는지 여부를 체크하여 강제로 한번 실행을 해본다.
                    mSendMailAction.sendMailRetry(mContext, mAmAccount)
                }

                // 장치 등록을 처리한다.
                jobWorkerManager.syncPendingAccountDevice()

                // 서버에서 변경된 메시지가 있는 폴더의 동기화를 요청한다.
                prepareServerMessageChangeItems(commandAlarm)

                // 메일 삭제 아이템을 처리한다.
                processDeleteItems(mailboxKind, commandAlarm)

                // Filled by prepareMessageChangeItems with the source mailboxes of changed
                // messages that sit in search mailboxes, then read by processSearchSyncItems.
                val upsyncSourceFolderIdForSearch = Lists.newArrayList<Long>()

                // 메시지의 변경 사항을 준비한다.
                prepareMessageChangeItems(upsyncSourceFolderIdForSearch)

                // Editable Search 필더의 동기화를 처리한다.
                processSearchSyncItems(upsyncSourceFolderIdForSearch, commandAlarm)

                // Runs after the preparation steps, so initSync sees the commands they enqueued.
                val syncJobCreator = jobWorkerManager.syncJobCreator
                syncJobCreator.initSync(mAccount)
            }

            // The result is asserted non-null, so a null list throws before any sync item is
            // processed.
            val portionOfCommands = getWaitingCommands()!!
            if (portionOfCommands.isNotEmpty() && portionOfCommands.contains(EasCommandType.SyncItems)) {
                // Mail is handed to the outbox only when sync items are waiting for kind 1 and an
                // outbox mailbox has one queued. processMeetingResponse below acts only when
                // mailboxKind is 2.
                if (hasOutboxItem(mailboxKind)) {
                    // mAccount.syncSMS chooses syncOutboxImmediately over syncOutbox.
                    val checkOutbox = mAccount.syncSMS

                    if (checkOutbox) {
                        mSendMailAction.syncOutboxImmediately(mContext, mAmAccount)
                        LogTimber.tag(TAG).v("request send mail immediately with pending")
                    } else {
                        mSendMailAction.syncOutbox(mContext, mAmAccount)
                        LogTimber.tag(TAG).v("request send mail with pending")
                    }
                }

                // 서버에서 전송된 변경사항을 적용한다.
                processSyncItems(mailboxKind, commandAlarm)

                // 미팅 응답 메시지를 처리한다.
                processMeetingResponse(mailboxKind, commandAlarm)
            }

            // createMessageMove may return null, and then no move upsync is done.
            if (mailboxKind == 1) {
                // 서버의 작업이 처리된 이후에 이동 요청들을 처리한다.
                val move = mOperationFactory.createMessageMove(commandAlarm, mDomainFactory)
                move?.upsync()
            }

        } catch (e: HighPriorityCommandException) {
            // The high-priority exception may come from processSyncItems or syncMailbox. Commands
            // not yet handled stay queued for a later pass.
            LogTimber.tag(TAG).v("Urgency Stop : ${e.lastLog}")

            // 남아 있는 명령이 있으면 폴더관리만 처리하도록 한다.
            val portionOfCommands = getWaitingCommands()!!
            // The waiting list is read again after the interruption; folder management runs only
            // if any command is still waiting.
            if (portionOfCommands.isNotEmpty()) {
                // 폴더 관리 처리를 한다.
                processFolderManageItems(mailboxKind, commandAlarm)
            }
        }
    }

    /**
     * 서버 검색 폴더의 자동 동기화를 수행한다.
     * 만일 READ/UNREAD 변경으로 인해서 동기화가 필요한 폴더가 있다면 서버로 부터 전송된
     * 변경사항을 반영한다.
     */
    @Throws(UrgencyStopException::class, HighPriorityCommandException::class)
    private suspend fun processSearchSyncItems(
        mailboxIds: List<Long>,
        commandAlarm: CommandAlarm
    ) {
        if (!mAccount.isEditableServerSearch) {
            // 서버 검색 폴더의 자동 동기화가 없다면 종료한다.
            return
        }

        // One collector gathers the counts of every mailbox synced in this pass. This method only
        // passes it to syncMailbox and does nothing else with it.
        val collector = SyncResultCollector(domainFactory)

        for (mailboxId in mailboxIds) {
            // A virtual mailbox id stands for a type, so the account's real mailbox of that type
            // is looked up instead of the id itself.
            val mailbox = if (!VirtualMailbox.isVirtualMailbox(mailboxId)) {
                mailboxRepository.getMailbox(mailboxId)
            } else {
                val realType = VirtualMailbox.getVirtualMailboxType(mailboxId)
                mailboxRepository.getMailboxByAccountIdAndType(mAccount.id, realType)
            }

            if (mailbox == null) {
                if (EasConstants.LOGW) {
                    Log.w(TAG, "processSyncItems() - mailboxNotFound id:$mailboxId")
                }
                // 폴더가 DB에 존재하지 않아서 동기화할 필요가 없다.
                continue
            }

            // Mailboxes whose serverId is the search marker are never synced here.
            if ("__search_mailbox__" == mailbox.serverId) {
                Log.w(TAG, "processSyncItems() - skip id:${mailbox.serverId}")
                continue
            }

            // A lost network ends the loop, and the remaining ids are dropped from this pass.
            if (!networkManager.networkConnected) {
                if (EasConstants.LOGW) {
                    Log.w(TAG, "Network is not connected.")
                }
                // 동기화 수행 중 네트워크가 회선이 없어진 경우. 다음 sync때 동기화한다.
                break
            }

            // Checked before each mailbox, so an urgent request stops the pass between mailboxes,
            // not in the middle of one.
            if (mUrgencyAction.isUrgencyStop) {
                // 다른 긴급한 임무가 들어왔으므로 동기화를 중지한다.
                throw UrgencyStopException();
            }

            // Remote outbox mailboxes are skipped here.
            if (mailbox.isRemoteOutbox) {
                Log.w(TAG, "processSyncItems(Outbox) - skip id:${mailbox.serverId}")
                continue
            }

            // Argument trace: outboxSync false, isMailboxSync true, fromPing false, isFakeSync
            // false, isUpSyncOnly true, loadMore false, extraType -1. The returned status is
            // ignored.
            syncMailbox(
                mailbox, false, true, false, commandAlarm, collector, false,
                true, false, -1
            )
        }
    }

    /**
     * PIM 컨텐츠에 대한 UPSYNC를 수행한다.
     */
    private fun processPIMMoveItems(mailboxKind: Int, commandAlarm: CommandAlarm) {
        // Kinds 5 and 4 are checked against isSupportNotes and isSupportTasks, the same kinds
        // syncMailbox checks against the notes and tasks compliance flags; unsupported kinds
        // return before any upsync.
        if (mailboxKind == 5 && !mAccount.isSupportNotes) {
            return
        }

        if (mailboxKind == 4 && !mAccount.isSupportTasks) {
            return
        }

        // upsync returns the ids of folders whose contents changed; each id is turned into a Long
        // and looked up before a sync is queued for it.
        val operation = mOperationFactory.createPIMMove(commandAlarm, mDomainFactory) ?: return
        val requestSyncFolders = operation.upsync(mailboxKind)

        if (requestSyncFolders.isEmpty()) {
            return
        }

        // Ids with no mailbox in the database are skipped. Mailboxes that already have a sync item
        // are not queued again.
        requestSyncFolders.forEach { mid ->
            val mailboxId = mid.toLong()

            val mailbox = mailboxRepository.getMailbox(mailboxId)
            if (mailbox == null) {
                if (EasConstants.LOGVV) {
                    Log.v(TAG, "Mailbox is not exist from database, mailboxid : $mailboxId")
                }
                return@forEach
            }

            val hasExistSync = easCommandRepository.hasExistSyncItem(mailbox)
            if (!hasExistSync) {
                easCommandRepository.enqueue(mailbox, "SYNC_FROM_USER")
                if (EasConstants.LOGD) {
                    Log.v(TAG, "add mailbox for message changed, mailboxid : $mailboxId")
                }
            }
        }
    }

    /**
     * Only kind 1 can report outbox work; it asks the command repository whether a sync item
     * exists for a type-4 mailbox of this account.
     */
    private fun hasOutboxItem(mailboxKind: Int): Boolean {
        if (mailboxKind != 1) {
            return false
        }

        // 4: 보낼편지함 타입
        return easCommandRepository.hasSyncItemByAccountIdAndType(
            mAccount.id,
            4
        )
    }

    /**
     * Always false for kinds other than 1. When true, processPendingCommands first calls
     * sendMailRetry.
     */
    private fun hasSendMailRetry(mailboxKind: Int): Boolean {
        if (mailboxKind != 1) {
            return false
        }

        return easCommandRepository.hasSendMailRetry(mAccount.id, mailboxKind)
    }


    private fun internalSendMails(
        tag: String,
        mailboxKind: Int,
        commandAlarm: CommandAlarm,
        filterDelaySendMail: Boolean
    ) {
        if (mailboxKind != 1) {
            return
        }

        if (EasConstants.LOGD) {
            Log.d(TAG, "processSendMails - invoked: folderKind=$mailboxKind")
        }

        // 같은 메시지에 대한 중복 전송 명령을 제거한다.
        val duplicateMailboxes = hashSetOf<Long>()
        // The predicate returns true for commands with messageId 0 or -1 and for any later command
        // whose message was already seen. Example: message ids 7, 7, 0, 9 in that order give
        // false, true, true, false, so one command each for 7 and 9 is kept.
        easCommandRepository.removeDuplicateCommandItem(
            mAccount.id,
            mailboxKind,
            EasCommandType.SendMail
        ) {
            val messageId = it.messageId
            if (messageId == 0L || messageId == -1L) {
                true
            } else if (duplicateMailboxes.contains(messageId)) {
                true
            } else {
                duplicateMailboxes.add(messageId)
                false
            }
        }
        // Read after the duplicate pass, so each message id appears here at most once.
        val commands = easCommandRepository.getCommands(
            mAccount.id,
            mailboxKind,
            EasCommandType.SendMail
        )
        if (commands.isNotEmpty()) {
            // sendSuccess turns false at the first non-zero status and stays false; count counts
            // the commands that reached the send call.
            var sendSuccess = true
            var count = 0
            // One delay sender is shared by every send in this call. Its retry alarm is registered
            // once, after the loop.
            val delaySender = SendMailDelegate.DelaySender(
                mDomainFactory.messageRepository,
                mDomainFactory.alarmManager,
                true
            )

            LogTimber.tag(tag).i("SyncCommandHandler.sendMails")
            for (command in commands) {
                val commandId = command.id
                val mailboxId = command.mailboxId
                val messageId = command.messageId

                // Commands for which beginProcessing returns false are skipped in this call and
                // left queued.
                if (beginProcessing(commandId)) {
                    val message = messageRepository.getMessage(messageId)
                    if (message == null) {
                        if (EasConstants.LOGW) {
                            Log.w(
                                TAG,
                                "Message is not exist , messageId :" + messageId
                            )
                        }
                        // A command whose message is gone is deleted from the queue instead of
                        // being retried.
                        easCommandRepository.deleteById(commandId)
                        continue
                    }

                    // In delay-send mode a message is sent only if its delaySendType is the
                    // ScheduleType ordinal and its delaySendTime is non-zero. Otherwise it is
                    // skipped and its command stays queued.
                    if (filterDelaySendMail && (message.delaySendType != DelaySendScheduleType.ScheduleType.ordinal || message.delaySendTime == 0L)) {
                        if (EasConstants.LOGD) {
                            Log.d(
                                TAG,
                                "Message is not delay send so skip , messageId :$messageId"
                            )
                        }
                        continue
                    }

                    // A missing mailbox, a mailbox that is not type 4, or a message that no longer
                    // belongs to that mailbox each delete the command, so the message is not sent
                    // from here.
                    val mailbox = mailboxRepository.getMailbox(mailboxId)
                    if (mailbox == null) {
                        if (EasConstants.LOGW) {
                            Log.w(TAG, "processSendMails() - mailboxNotFound id:$mailboxId")
                        }
                        easCommandRepository.deleteById(commandId)
                        continue
                    }

                    if (mailbox.type != 4) {
                        if (EasConstants.LOGW) {
                            Log.w(TAG, "processSendMails() - mailbox is not outbox id:${mailbox.displayName}")
                        }
                        easCommandRepository.deleteById(commandId)
                        continue
                    }

                    if (mailbox.id != message.mailboxKey) {
                        if (EasConstants.LOGW) {
                            Log.w(TAG, "processSendMails() - The mailbox of message is not outbox:${message.mailboxKey}")
                        }
                        easCommandRepository.deleteById(commandId)
                        continue
                    }

                    var statusCode = 0
                    // Locks the same class object as the outbox branch of syncMailbox, so sends
                    // from both paths, across all handler instances, run one at a time.
                    synchronized(EasMailSender::class.java) {
                        val mailSender = mOperationFactory.createSendMessage(null, commandAlarm, delaySender, mDomainFactory)
                        statusCode = mailSender.sendMail(messageId, false)
                    }
                    if (sendSuccess) {
                        if (statusCode != 0) {
                            sendSuccess = false
                        }
                    }
                    count++
                    try {
                        // endProcessing gets the real send status; when it throws
                        // TryCountExceededException the failure is logged and the loop goes on to
                        // the next command.
                        endProcessing(commandId, mailboxId, statusCode)
                    } catch (e: Exceptions.TryCountExceededException) {
                        LogTimber.tag(TAG).e("SendMail failed...$statusCode")
                    }
                    // Statuses 0 and 21 are not logged as retry failures; any other status is.
                    if (statusCode != 0 && statusCode != 21) {
                        LogTimber.tag(TAG).e("[Retry] Send Mail failed.. $statusCode")
                    }
                }
            }
            // The notification is cleared only if every attempted send returned 0 and at least one
            // send happened. Example: statuses 0, 0 clear it; statuses 0, 21 do not, because 21 is
            // non-zero.
            if (sendSuccess && count > 0) {
                // 메일이 전송되었기 때문에 이전에 전송안된 메일이 있었다면 알림을 취소한다.
                val collector =
                    SendMailResultCollector(mNotificationManager)
                collector.clearNotification(mAccount)
            }
            // Runs whenever the command list was non-empty, even if every command was skipped.
            delaySender.registerRetryAlarmDelaySendIfNeed(mAccount)
        }
    }

    /**
     * 보낼메일을 처리한다.
     *
     * @param tag
     * 구분 태그
     * @param mailboxKind
     * 폴더 종류
     */
    fun processSendMails(tag: String, mailboxKind: Int, commandAlarm: CommandAlarm) {
        // Normal path: every outbox send command of the kind is attempted, delayed or not.
        internalSendMails(tag, mailboxKind, commandAlarm, false)
    }

    /**
     * 전송예약 메일의 전송시간이 되었기 때문에 보낼메일 처리한다.
     * @param mailboxKind
     * 폴더 종류
     */
    fun processSendDelayMails(mailboxKind: Int, commandAlarm: CommandAlarm) {
        // Passes true so only messages scheduled for delayed send, with a non-zero send time, are
        // sent.
        internalSendMails("DelaySend", mailboxKind, commandAlarm, true)
    }

    private fun prepareMessageChangeItems(syncForSearch: MutableList<Long>) {
        // The account's protocol version string is turned into a number for the threshold checks
        // below.
        val protocolVersion = EASVersion.getProtocolVersionDouble(mAccount.protocolVersion)

        // The three flags are the version compared with 12.0, 14.0 and 12.0. Example: a version
        // that parses to 12.1 passes false, true, false.
        val messageStateChangeEntities = messageStateChangeRepository.getChange(
            mContext, mAccount.id, protocolVersion < 12.0,
            protocolVersion < 14.0, protocolVersion < 12.0
        )
        if (messageStateChangeEntities.isNullOrEmpty()) {
            return
        }

        if (EasConstants.LOGVV) {
            Log.v(TAG, "prepareMessageChangeItems invoked...")
        }

        // 한번의 동기화에서 동일 폴더의 동기화를 체크하기 위한 컬렉션
        val canSyncMailboxes = hashSetOf<Long>()

        // Changes in the type-8 and type-49 mailboxes are redirected to the message's source
        // mailbox instead of the mailbox itself.
        val searchMailboxId = mailboxRepository.findMailboxOfType(mAccount.id, 8)
        val findMailboxId = mailboxRepository.findMailboxOfType(mAccount.id, 49)

        // Entries with a tryCount above 100 are skipped and left alone. For the others the mailbox
        // is chosen: the source mailbox for those two types, or the mailbox itself otherwise.
        messageStateChangeEntities.forEach { messageStateChange ->
            val tryCount = messageStateChange.tryCount
            // 계속 실패하면 해당 아이템 에러로 간주하고 패스한다.
            if (tryCount > 100) {
                if (EasConstants.LOGVV) {
                    Log.v(
                        TAG, "Mailbox is not exist from database, mailboxid : ${messageStateChange.messageId}"
                    )
                }
                return@forEach
            }

            val mailboxId = messageStateChange.mailboxId

            // 검색 폴더는 실제 메일에 대한 폴더 정보를 가져와서 동기화 되도록 유도한다.
            if (searchMailboxId == mailboxId || findMailboxId == mailboxId) {
                val sourceMailboxId =
                    messageRepository.getSourceMailboxIdByMessageId(messageStateChange.messageId)
                // A source id of -1 means the message has no source mailbox, so nothing is added
                // for it.
                if (sourceMailboxId == -1L) {
                    return@forEach
                }
                syncForSearch += sourceMailboxId
            } else {
                // A set, so a mailbox with many changed messages is queued at most once per call.
                // The caller's syncForSearch list is not deduplicated.
                canSyncMailboxes += mailboxId
            }
        }

        // Each mailbox gets a sync command from the user source unless it already has a sync item
        // queued.
        canSyncMailboxes.forEach { mailboxId ->
            val mailbox = mailboxRepository.getMailbox(mailboxId)
            if (mailbox == null) {
                if (EasConstants.LOGVV) {
                    Log.v(
                        TAG, "Mailbox is not exist from database, mailboxid : " + mailboxId
                    )
                }
                return@forEach
            }

            val hasExistSync = easCommandRepository.hasExistSyncItem(mailbox)
            if (!hasExistSync) {
                easCommandRepository.enqueue(mailbox, "SYNC_FROM_USER")
                if (EasConstants.LOGD) {
                    Log.v(TAG, "add mailbox for message changed, mailboxid : $mailboxId")
                }
            }
        }
    }

    private fun processMeetingResponse(
        mailboxKind: Int,
        commandAlarm: CommandAlarm
    ) {
        // Only kind 2 handles meeting responses; every other kind returns at once.
        if (mailboxKind != 2) {
            return
        }

        if (!networkManager.networkConnected) {
            if (EasConstants.LOGD) {
                Log.d(
                    TAG, "Network disconnected - Delete item"
                )
            }
            return
        }

        // All meeting-response commands of the account are read, whatever their mailbox.
        val commands =
            easCommandRepository.getCommands(
                mAccount.id, EasCommandType.MeetingResponseItems
            )

        try {
            for (command in commands) {
                val commandId = command.id
                val mailboxId = command.mailboxId // 변경된 아이템의 mailboxId
                // arg1 must hold an integer; a value toInt cannot parse throws, and the catch
                // below ends the whole loop.
                val response = command.arg1.toInt() // 사용자의 응답 종류
                val serverId = command.arg2 // 미팅 메일의 server id
                val eventId = command.arg3 // 미팅 메일의 event id

                // A command whose mailbox is missing is deleted without sending a response.
                val m = mailboxRepository.getMailbox(mailboxId)
                if (m == null) {
                    if (EasConstants.LOGW) {
                        Log.w(
                            TAG, "processMeetingResponse() - mailboxNotFound id:$mailboxId"
                        )
                    }
                    easCommandRepository.deleteById(commandId)
                    continue
                }

                if (beginProcessing(commandId)) {
                    LogTimber.tag(TAG).v("Calendar MeetingResponder: %s, %s, %d", serverId, eventId, response)
                    val responder = EasMeetingResponder(mContext, mAccount, commandAlarm, mDomainFactory)

                    // Without an eventId no response is sent, but the command is still ended
                    // below.
                    if (!TextUtils.isEmpty(eventId)) {
                        responder.sendMeetingResponse(m, serverId, eventId, response)
                    } else {
                        LogTimber.tag(TAG).i("Failed MeetingResponder [eventId empty]: %s, %d", serverId, response)
                    }

                    // endProcessing always gets the fixed status 18 here, whatever
                    // sendMeetingResponse did.
                    val statusCode = 18
                    try {
                        endProcessing(commandId, mailboxId, statusCode)
                    } catch (tce: Exceptions.TryCountExceededException) {
                        LogTimber.tag(TAG).wtf("MeetingResponse failed...$statusCode")
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops the loop and is reported to the crash report manager; commands
            // not yet handled stay queued.
            e.printStackTrace()
            crashReportManager.sendException(e)
        }
    }


    /**
     * 보낼편지함의 동기화 아이템을 처리한다.
     * @param mailboxKind
     * 폴더 종류
     */
    suspend fun processOutboxItems(
        mailboxKind: Int,
        commandAlarm: CommandAlarm
    ) {
        // Syncs only mailboxes of type 4, one after another in the calling coroutine, not on
        // syncThread. A HighPriorityCommandException is caught here and does not reach the caller.
        if (EasConstants.LOGVV) {
            Log.v(
                TAG,
                "processSyncItems invoked..." + String.format("folderKind[%d]", mailboxKind)
            )
        }

        val duplicateMailboxes = hashSetOf<Long>()
        // Keeps the first SyncItems command per mailboxId and flags the rest for removal. Example:
        // mailboxes 3, 3, 5 give false, true, false.
        easCommandRepository.removeDuplicateCommandItem(mAccount.id, mailboxKind, EasCommandType.SyncItems) {
            val mailboxId = it.mailboxId
            if (duplicateMailboxes.contains(mailboxId)) {
                true
            } else {
                duplicateMailboxes += mailboxId
                false
            }
        }

        // Type 4 limits the commands to the account's outbox mailboxes.
        val commands = easCommandRepository.getCommands(
            mAccount.id, EasCommandType.SyncItems, 4
        )
        if (commands.isEmpty()) {
            return
        }

        var totalCount = commands.size
        if (EasConstants.LOGW) {
            Log.w(TAG, "processSyncItems() - total :$totalCount")
        }

        val collector: SyncResultCollector = SyncResultCollector(domainFactory)

        try {
            for (command in commands) {
                val commandId = command.id
                val mailboxId = command.mailboxId
                val syncFrom = command.syncFrom

                val mailbox = mailboxRepository.getMailbox(mailboxId)
                if (mailbox == null) {
                    if (EasConstants.LOGW) {
                        Log.w(
                            TAG, "processSyncItems() - mailboxNotFound id:$mailboxId"
                        )
                    }
                    easCommandRepository.deleteById(commandId)
                    continue
                }

                if ("__search_mailbox__" == mailbox.serverId) {
                    Log.w(TAG, "processSyncItems() - skip id:${mailbox.serverId}")
                    easCommandRepository.deleteById(commandId)
                }

                // Losing the network ends the loop; the remaining commands stay queued.
                if (!networkManager.networkConnected) {
                    if (EasConstants.LOGW) {
                        Log.w(TAG, "Network is not connected.")
                    }
                    // 동기화 수행 중 네트워크가 회선이 없어진 경우. 다음 sync때 동기화
                    break
                }

                if (beginProcessing(commandId)) {
                    val fromPing = "SYNC_FROM_PING" == syncFrom
                    // With outboxSync false and a type-4 mailbox, syncMailbox takes its local send
                    // branch. fromPing is true only when the command came from SYNC_FROM_PING.
                    val statusCode = syncMailbox(
                        mailbox,
                        false,
                        true,
                        fromPing,
                        commandAlarm,
                        collector
                    )
                    try {
                        endProcessing(commandId, mailbox.id, statusCode)
                    } catch (tce: Exceptions.TryCountExceededException) {
                        LogTimber.tag(TAG).i("SyncItem failed...$statusCode")
                        // Once the try count is exceeded, the mailbox is suspended so it is not
                        // retried.
                        mailboxRepository.updateSuspend(mailboxId)
                    }
                }
            }
        } catch (e: HighPriorityCommandException) {
            e.printStackTrace()
        }
    }

    /**
     * 동기화를 위한 메일 및 첨부 아이템들을 처리한다.
     * @param mailboxKind
     * 폴더 종류
     */
    @ObsoleteCoroutinesApi
    @Throws(HighPriorityCommandException::class, UrgencyStopException::class)
    private suspend fun processSyncItems(
        mailboxKind: Int,
        commandAlarm: CommandAlarm
    ) {
        if (EasConstants.LOGVV) {
            Log.v(
                TAG,
                "processSyncItems invoked..." + String.format("folderKind[%d]", mailboxKind)
            )
        }

        // Same rule as in processOutboxItems: only the first SyncItems command per mailbox
        // survives.
        val duplicateMailboxes = hashSetOf<Long>()
        easCommandRepository.removeDuplicateCommandItem(mAccount.id, mailboxKind, EasCommandType.SyncItems) { c ->
            val mailboxId = c.mailboxId
            if (duplicateMailboxes.contains(mailboxId)) {
                true
            } else {
                duplicateMailboxes += mailboxId
                false
            }
        }

        // The outbox flag changes which mailbox types getMailboxTypes returns for this kind, and
        // it is also passed to each job.
        val checkOutbox = mAccount.syncSMS
        val commands = easCommandRepository.getCommands(
            mAccount.id,
            EasCommandType.SyncItems,
            MailboxEntity.getMailboxTypes(mailboxKind, checkOutbox)
        )

        // 고속 동기화 사용 여부
        val highPriorityPushEnabled = accountRepository.isHighPriorityPush()

        // The checker sees the full command list before any mailbox is synced. globalCompliance is
        // null unless beginSync ran.
        val changeStateChecker = FolderChangeStateChecker(mContext, globalCompliance, domainFactory)

        changeStateChecker.process(
            commandAlarm,
            mAccount,
            highPriorityPushEnabled,
            commands
        )

        var collector: SyncResultCollector? = null

        try {
            // notifySyncBegin is called even when the list is empty; the finally block always
            // pairs it with notifySyncFinished.
            appChangeNotifier.notifySyncBegin(mAccount, commands)

            if (commands.isNotEmpty()) {
                val totalCount = commands.size
                if (EasConstants.LOGW) {
                    Log.w(TAG, "processSyncItems() - total :$totalCount")
                }

                val syncCollector = SyncResultCollector(domainFactory)
                collector = syncCollector
                // Every batch runs on the single sync thread. An exception thrown inside this
                // block cancels the scope, so lazy jobs not yet awaited never start.
                withContext(syncThread) {
                    var deferredList = mutableListOf<Deferred<Unit>>()

                    for (command in commands) {
                        val commandId = command.id
                        val mailboxId = command.mailboxId
                        val syncFrom = command.syncFrom
                        val arg2Str = command.arg2
                        val extraType = command.arg1.toInt()

                        LogTimber.tag(TAG).v("processSyncItems. cmdId: %d, mailboxId: %d, syncFrom: %s", commandId, mailboxId, syncFrom)
                        val mailbox = mailboxRepository.getMailbox(mailboxId)
                        if (mailbox == null) {
                            LogTimber.tag(TAG).w("processSyncItems() - mailboxNotFound id:$mailboxId")
                            easCommandRepository.deleteById(commandId)
                            continue
                        }

                        if ("__search_mailbox__" == mailbox.serverId) {
                            LogTimber.tag(TAG).w("processSyncItems() - skip id:${mailbox.serverId}")
                            easCommandRepository.deleteById(commandId)
                            continue
                        }

                        if (!networkManager.networkConnected) {
                            if (EasConstants.LOGW) {
                                Log.w(TAG, "Network is not connected.")
                            }
                            // 동기화 수행 중 네트워크가 회선이 없어진 경우. 다음 sync때 동기화
                            break
                        }

                        if (mUrgencyAction.isUrgencyStop) {
                            // 다른 긴급한 임무가 들어왔으므로 동기화를 중지한다.
                            throw UrgencyStopException()
                        }

                        // Lazy start means nothing runs until awaitJob, so the checks above run
                        // for the whole batch first. Each job gets its own Ref holding the shared
                        // syncCollector, so all their counts go into one collector.
                        deferredList.add(async(start = CoroutineStart.LAZY) {
                            this@SyncCommandHandler.processSyncItemsAsync(
                                mailbox,
                                commandId, syncFrom,
                                arg2Str,
                                checkOutbox,
                                commandAlarm,
                                Ref.ObjectRef<SyncResultCollector>().also { it.element = syncCollector },
                                changeStateChecker,
                                mailboxId,
                                extraType
                            )
                        })

                        // 50개를 넘으면 먼저 모아둔 작업의 완료를 기다린다.
                        if (deferredList.size > 50) {
                            // Waits once more than 50 jobs are queued. Example: 120 usable
                            // commands run as batches of 51, 51 and 18.
                            awaitJob(deferredList)
                            deferredList = mutableListOf()
                        }
                    }

                    // Jobs queued before a break on lost network still run here.
                    if (deferredList.isNotEmpty()) {
                        awaitJob(deferredList)
                    }
                }
                // The follow-up service requests run once, after all batches, using the combined
                // counts.
                collector?.let {
                    it.sendAvatarServiceIfNeed(mContext)
                    it.sendAutoDownloadIfNeed(mContext, mAccount.autoDownloadAttachments)
                    it.sendRubusServiceIfNeed(mContext)
                }
            }
        } catch (e: Throwable) {
            // After a high-priority interruption the follow-up requests still run for the counts
            // gathered so far, then the exception is rethrown. Every other throwable is rethrown
            // without them.
            if (e is HighPriorityCommandException) {
                collector?.let {
                    it.sendAvatarServiceIfNeed(mContext)
                    it.sendAutoDownloadIfNeed(mContext, mAccount.autoDownloadAttachments)
                    it.sendRubusServiceIfNeed(mContext)
                }
            }
            throw e
        } finally {
            // Runs on success, on failure and when there were no commands.
            appChangeNotifier.notifySyncFinished(mAccount, commands)
        }
    }

    /**
     * Publishes the batch so the schedule monitor can cancel it, then starts the lazy jobs and
     * waits on all of them. The list is cleared only after awaitAll returns normally.
     */
    private suspend fun awaitJob(deferredList: List<Deferred<Unit>>) {
        mutex.withLock {
            mCurrentDeferredSyncs = deferredList
        }

        LogTimber.v("[rr-schedule] >>>>>> awaitAll:begin")
        // awaitAll starts any lazy job that has not started and suspends until all complete; if
        // one fails, the exception is thrown here.
        deferredList.awaitAll()
        LogTimber.v("[rr-schedule] <<<<<< awaitAll:end")

        clearDeferredJob()
    }

    /**
     * 메일 삭제 아이템을 처리한다.
     * @param mailboxKind
     * 폴더 종류
     */
    private fun processDeleteItems(mailboxKind: Int, commandAlarm: CommandAlarm) {
        // Only kind 1 handles delete commands.
        if (mailboxKind != 1) {
            return
        }

        val duplicateMailboxes = hashSetOf<Long>()
        // Duplicates are removed before the network check, so they are dropped even while offline.
        // The rule is the same as for send mail: ids 0 and -1 and repeated message ids are
        // flagged.
        easCommandRepository.removeDuplicateCommandItem(mAccount.id, mailboxKind, EasCommandType.DeleteMail) {
            val messageId = it.messageId
            if (messageId == 0L || messageId == -1L) {
                true
            } else if (duplicateMailboxes.contains(messageId)) {
                true
            } else {
                duplicateMailboxes.add(messageId)
                false
            }
        }

        if (!networkManager.networkConnected) {
            if (EasConstants.LOGD) {
                Log.d(
                    TAG, "Network disconnected - Delete item"
                )
            }
            return
        }

        val commands = easCommandRepository.getCommands(
            mAccount.id, EasCommandType.DeleteMail
        )

        for (command in commands) {
            // 휴지통을 가져온다.
            val dstMailbox = mailboxRepository.getMailboxByAccountIdAndType(
                mAccount.id, 6
            )
            val commandId = command.id
            val mailboxId = command.mailboxId // 변경된 아이템의 mailboxId
            val messageId = command.arg1

            // The type-6 destination mailbox is looked up for every command. If it is missing, the
            // command is deleted instead of moved.
            if (beginProcessing(commandId)) {
                if (dstMailbox == null) {
                    easCommandRepository.deleteById(commandId)
                    continue
                }

                // move 인터페이스를 이용한다.
                val move = mOperationFactory.createMessageMove(commandAlarm, mDomainFactory)
                // The delete is sent as a move of arg1's message from mailboxId into the type-6
                // mailbox.
                move.upsyncWithTrash(
                    mailboxId, messageId, dstMailbox
                )

                // endProcessing always gets the fixed status 17, whatever upsyncWithTrash did.
                val statusCode = 17
                try {
                    endProcessing(commandId, mailboxId, statusCode)
                } catch (tce: Exceptions.TryCountExceededException) {
                    LogTimber.tag(TAG).wtf(tce, "DeleteItem failed...$statusCode")
                }

            }
        }
    }

    /**
     * 폴더에 대한 업데이트를 PROVIDER에 저장한다.
     * @param mailbox
     * 저장할 폴더
     * @param syncInfo
     * 동기화 정보.
     * @param syncStatus
     * 동기화 상태 값
     * @param newMailNotify
     * @param totalChangeCount
     */
    private fun updateMailbox(
        mailbox: MailboxEntity,
        syncInfo: MailboxSyncInfo,
        syncStatus: Int,
        newMailNotify: Boolean,
        totalChangeCount: Int
    ) {
        // The sync time is stamped only when the status written is 0, which syncMailbox does in
        // its finally block.
        syncInfo.uiSyncStatus = syncStatus
        if (syncStatus == 0) {
            syncInfo.syncTime = System.currentTimeMillis()
        }
        syncInfo.totalChangeCount = totalChangeCount
        // Remote outbox mailboxes never get the new-mail flag, whatever the caller passes.
        if (mailbox.isRemoteOutbox) {
            syncInfo.newMailNotify = false
        } else {
            syncInfo.newMailNotify = newMailNotify
        }
        mailboxRepository.updateSyncInfo(mailbox, syncInfo)
    }

    /**
     * 사용자가 선택한 폴더의 메일들에 대하여 동기화를 수행한다.
     * @param mailbox
     * 동기화를 수행할 폴더.
     * @param outboxSync
     * @param isMailboxSync
     * @param fromPing
     * @param commandAlarm
     * @return
     * 동기화 결과 값
     */
    @Throws(HighPriorityCommandException::class)
    suspend fun syncMailbox(
        mailbox: MailboxEntity?,
        outboxSync: Boolean,
        isMailboxSync: Boolean,
        fromPing: Boolean,
        commandAlarm: CommandAlarm,
        collector: SyncResultCollector,
        isFakeSync: Boolean = false,
        isUpSyncOnly: Boolean = false,
        loadMore: Boolean = false,
        extraType: Int = -1
    ): Int {
        // Result: 131093 for a null mailbox, 131094 for a mailbox of another account, and 0 for
        // local calendar, contact and LDAP folders. These three return before the status is
        // written. Every later return, and every exception, goes through the finally block, which
        // writes status 0 with the gathered counts.
        LogTimber.tag(TAG).v("syncMailbox (%b)", isFakeSync)

        val cv = ContentValues(4)
        if (mailbox == null) {
            LogTimber.tag(TAG, mAccount.id).d("Mailbox is not ready: $mAmAccount")
            return 131093
        }

        if (mailbox.accountKey != mAccount.id) {
            LogTimber.tag(TAG, mAccount.id).d("Mailbox does not match account: $mAmAccount")
            return 131094
        }

        if (mailbox.isLocalCalendarFolder || mailbox.isLocalContactFolder || mailbox.isLocalLDAPContactsFolder) {
            LogTimber.tag(TAG, mAccount.id)
                .d("Local Folder do not Sync (mailboxId:${mailbox.id})")
            return 0
        }

        val syncInfo = MailboxSyncInfo()
        var newMailNotify = false
        var totalChangeCount = 0

        // The skip and compliance returns below sit inside the try, so the finally block still
        // writes status 0 and the sync time for them.
        try {
            // 3: 임시보관함 타입
            if (mailbox.type == 3 && !mailbox.isRemoteDrafts) {
                LogTimber.tag(TAG).v("Skipping sync of LOCAL DRAFTS folder")
                return 131095
            }

            // getKindMailbox maps the type to kinds 1 to 5, each checked against its own
            // compliance flag; other kinds stay allowed.
            if (compliance != null) {
                var allowSync = true

                when (MailboxEntity.getKindMailbox(mailbox.type)) {
                    1 -> allowSync = compliance!!.isAllowEmailSync
                    2 -> allowSync = compliance!!.isAllowCalendarSync
                    3 -> allowSync = compliance!!.isAllowContactsSync
                    4 -> allowSync = compliance!!.isAllowTasksSync
                    5 -> allowSync = compliance!!.isAllowNotesSync
                    else -> {
                        // do nothing
                    }
                }

                if (!allowSync) {
                    LogTimber.tag("Compliance")
                        .i("Disallow Sync, Mailbox Type : ${mailbox.type}, ServerId : ${mailbox.serverId}, FromPing : $fromPing")
                    // A denial only suspends the mailbox when the request came from a ping.
                    if (fromPing) {
                        mailboxRepository.updateSuspend(mailbox.id)
                    }

                    return 131095 // compliance으로 인해서 정책적으로 특정 계산 등의 동기화를 수행하지 않는 경우.
                }
            }

            var syncResult = 0

            // loadMore takes precedence over isMailboxSync. Example: both true give 128; neither
            // gives 4.
            val status = when {
                loadMore -> 128 // 더 불러오기
                isMailboxSync -> 1 // 사용자 동기화
                else -> 4 // background sync
            }
            // Written at once so the mailbox shows an in-progress status until the finally block
            // resets it to 0.
            updateMailbox(
                mailbox, syncInfo, status,
                false, 0
            )

            // A type-4 mailbox synced with outboxSync false sends its local messages instead of
            // running a sync handler.
            if (!outboxSync && mailbox.type == 4) {
                // 과거에 전송 요청된 로컬 아웃박스에 있는 메시지를 처리한다.
                synchronized(EasMailSender::class.java) {
                    val mailSender =
                        mOperationFactory.createSendMessage(mailbox, commandAlarm, null, mDomainFactory)
                    syncResult = mailSender.performSync(false)
                    // A send result of 21 is stored and returned as 0.
                    if (syncResult == 21) syncResult =
                        0
                    syncInfo.uiLastSyncResult = AbstractSyncHandler.convertUiErrorCode(
                        syncResult
                    )
                }
            } else {
                // 사용자의 설정이 자동 동기화 가능한지 확인한다.
                if (mailbox.isSyncable && isSyncOn(
                        mAmAccount,
                        mailbox.type
                    )
                ) {
                    // Mailboxes that are not syncable, or whose automatic sync is off, skip this
                    // block and return 0.
                    val factory: SyncAdapterFactory = SyncAdapterFactoryImpl(mailbox)

                    // When no handler is found, the method returns 0; the finally block still
                    // writes status 0.
                    val syncHandler = NxMailboxSyncHandler.getSyncHandler(
                        mContext, mAccount, mailbox, isUpSyncOnly,
                        loadMore, extraType, factory, mSyncResult, commandAlarm, mDomainFactory
                    ) ?: run {
                        LogTimber.tag(TAG).i("syncHandler is null")
                        return 0
                    }

                    try {
                        // With isFakeSync no server sync runs and the result is 0, but the
                        // handler's counts are still read below.
                        syncResult = if (isFakeSync) 0 else syncHandler.performSync()
                        LogTimber.tag(TAG).v("Mailbox sync result: %d", syncResult)
                        if (syncResult == 0) {
                            val syncCount: Int = syncHandler.totalChangeCount
                            collector.add(
                                mailbox.type,
                                syncHandler.addCount,
                                syncHandler.updateCount,
                                syncHandler.deleteCount,
                                syncHandler.attachmentCount,
                                syncHandler.rubusCount
                            )
                            newMailNotify = syncHandler.isNewMailNotify
                            totalChangeCount += syncCount
                            syncInfo.syncResult = SyncFrom.makeSyncResult(fromPing, syncCount)
                            // suspendSync is cleared only by a non-ping sync that changed at least
                            // one item.
                            if (!fromPing && syncCount > 0) {
                                syncInfo.suspendSync = false
                            }
                            syncInfo.syncErrorDetail = ""


                            appChangeNotifier.notifySyncDone(mailbox)

                        } else {
                            val errorDetails: String? = syncHandler.errorDetails

                            if (fromPing) {
                                // Ping failures are counted from the mailbox's stored sync result,
                                // and non-ping failures store a count of 0. Example: a stored
                                // count of 3 becomes 4; a stored count of 8, or a result of 19,
                                // suspends the mailbox and keeps the count at 8.
                                var failCount = SyncFrom.getFailCount(mailbox.syncResult)
                                if (syncResult == 19) {
                                    failCount = 8
                                }

                                // 최대 8회까지 실패하면 동기화를 중지한다.
                                if (failCount < 8) {
                                    failCount++
                                } else {
                                    syncInfo.suspendSync = true
                                    LogTimber.tag(TAG)
                                        .w("[Fallback]SyncFallback error mailbox : [${mailbox.displayName}]")
                                }
                                syncInfo.syncResult = SyncFrom.makeFailResult(syncResult, failCount)
                            } else {
                                syncInfo.syncResult = SyncFrom.makeFailResult(syncResult, 0)
                            }

                            // A null error detail is stored as an empty string, so an earlier
                            // detail does not stay.
                            if (errorDetails == null) {
                                syncInfo.syncErrorDetail = ""
                            } else {
                                syncInfo.syncErrorDetail = errorDetails
                            }

                            appChangeNotifier.notifySyncFailed(mailbox, syncResult)
                        }
                        // The UI error code is set for both success and failure results, but not
                        // on the high-priority path below.
                        syncInfo.uiLastSyncResult = AbstractSyncHandler.convertUiErrorCode(
                            syncResult
                        )
                    } catch (e: HighPriorityCommandException) {
                        // The partial counts gathered before the interruption are still recorded
                        // before the exception is rethrown; the finally block still runs.
                        val syncCount: Int = syncHandler.totalChangeCount
                        collector.add(
                            mailbox.type,
                            syncHandler.addCount,
                            syncHandler.updateCount,
                            syncHandler.deleteCount,
                            syncHandler.attachmentCount,
                            syncHandler.rubusCount
                        )
                        newMailNotify = syncHandler.isNewMailNotify
                        totalChangeCount += syncCount
                        syncInfo.syncResult = SyncFrom.makeSyncResult(fromPing, syncCount)
                        if (!fromPing && syncCount > 0) {
                            syncInfo.suspendSync = false
                        }

                        appChangeNotifier.notifySyncFailed(mailbox, -1)
                        // 현재 동기화를 중지하고 밖의 locksection까지 나간다.
                        throw e
                    }
                }
            }
            // When neither branch ran a sync, syncResult is still 0.
            return syncResult
        } finally {
            // 동기화가 끝나면 폴더의 동기화 상태를 갱신한다.
            updateMailbox(
                mailbox, syncInfo, 0, newMailNotify, totalChangeCount
            )
        }
    }

    /**
     * 폴더 종류에 대한 자동 동기화 설정 여부를 반환한다.
     */
    private fun isSyncOn(amAccount: Account, mailboxType: Int): Boolean {
        // The mailbox type is mapped to a sync authority, and the account's automatic-sync setting
        // for that authority is returned.
        return syncStateRepository.getSyncAutomatically(
            amAccount, MailboxEntity.getAuthority(mailboxType)
        )
    }

    fun beginSync() {
        // Must run before processing so syncMailbox and FolderChangeStateChecker see the current
        // compliance.
        compliance = complianceRepository.restoreCompliance(mAccount)
        globalCompliance = complianceRepository.restoreGlobalCompliance()
    }

    private fun endSync() {

    }

    /**
     * Closes the sync thread and the monitor; processSyncItems can no longer dispatch onto the
     * closed thread afterwards.
     */
    override fun close() {
        clearData()
        endSync()
    }

    @ObsoleteCoroutinesApi
    private fun clearData() {
        try {
            // Any throwable from closing the dispatcher is logged so the monitor is still closed.
            syncThread.close()
        } catch (e: Throwable) {
            LogTimber.wtf(e)
        }

        roundRobinScheduleMonitor.close()
    }

    @ObsoleteCoroutinesApi
    suspend fun monitorSyncFolder() {
        // Runs the schedule monitor, whose callback cancels the batch awaitJob has published.
        roundRobinScheduleMonitor.monitor()
    }

    suspend fun clearDeferredJob() {
        // Also called by awaitJob after each batch. Once the field is null, a schedule request
        // finds nothing to cancel.
        mutex.withLock {
            mCurrentDeferredSyncs = null
        }

        LogTimber.v("[rr-schedule] clear deferred job")
    }
}
