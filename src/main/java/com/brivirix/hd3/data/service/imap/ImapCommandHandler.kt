/*
 * Runs the pending-command queue of one IMAP account, covering sends, folder changes, message
 * fetches, mailbox syncs and the full initial sync. processCommands does the work in the calling
 * coroutine, while processPendingCommands first queues sync items for changed mailboxes and then
 * hands the work to job scheduling. Each queued command is marked in progress with
 * beginProcessing, then settled with endProcessing, which deletes it, resets it or raises its try
 * count depending on the status code. All paths share one Store, whose connections the two entry
 * points close in a finally block, and one SyncResult that collects notifications.
 */
package com.brivirix.hd3.data.service.imap

import android.accounts.Account
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.common.collect.Maps
import com.google.common.collect.Sets
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ops.EasFolderManage
import com.brivirix.hd3.api.base.exception.Exceptions
import com.brivirix.hd3.api.imap.handler.CalDavPimOperation
import com.brivirix.hd3.api.imap.handler.ImapFolderManageOperation
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.data.service.SyncAdapterFactoryImpl
import com.brivirix.hd3.data.service.handler.SyncResultCollector
import com.brivirix.hd3.data.service.imap.sync.ImapInitialMailboxSynchronous
import com.brivirix.hd3.data.service.imap.sync.ImapMailboxSynchronous
import com.brivirix.hd3.data.service.imap.sync.IntermediateStore
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasConstants
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.EasCommandEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.AppAlarmManager
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.AppNotificationManager
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointer
import com.brivirix.hd3.domain.model.EasCommandType
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.brivirix.hd3.domain.model.MailboxSyncInfo
import com.brivirix.hd3.domain.model.SendMailResultCollector
import com.brivirix.hd3.domain.model.SyncKey
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.status.SyncFrom
import com.brivirix.hd3.domain.utils.mime.mail.CertificateValidationException
import com.brivirix.hd3.engine.AbstractSyncHandler
import com.brivirix.hd3.engine.HighPriorityCommandException
import com.brivirix.hd3.engine.eas.handler.FolderSyncHandler
import com.brivirix.hd3.engine.imap.ImapMailboxSyncHandler
import com.brivirix.hd3.engine.syncerror.SyncResult
import kotlin.time.TimeSource

/**
 * Holds no queue state of its own: every command lives in easCommandRepository, so an instance can
 * be created, used for one pass and dropped.
 */
class ImapCommandHandler @JvmOverloads constructor(
    private val context: Context,
    private val account: AccountEntity,
    private val domainFactory: DomainFactory
) {

    /**
     * Created once per handler and shared by full sync, mailbox sync and the finally blocks that
     * close its connections.
     */
    private val store: Store = domainFactory.getOrCreateStore(account)
    private val syncStateRepository = domainFactory.syncStateRepository
    private val jobWorkerManager = domainFactory.jobWorkerManager
    private val networkManager = domainFactory.networkManager
    private val easCommandRepository = domainFactory.easCommandRepository
    private val mailboxRepository = domainFactory.mailboxRepository
    private val accountRepository = domainFactory.accountRepository
    private val messageRepository = domainFactory.messageRepository
    private val notificationManager: AppNotificationManager = domainFactory.notificationManager
    private val appChangeNotifier: AppChangeNotifier = domainFactory.appChangeNotifier

    /**
     * A single instance for the handler's lifetime: it is handed to each non-mail sync handler,
     * and endProcessing later raises its notifications, so it gathers errors across every command
     * of the pass.
     */
    private val syncResult = SyncResult()
    /**
     * Built from the account's email address and the IMAP account-manager type, and used only as
     * the key for the per-mailbox automatic-sync lookups in isSyncOn.
     */
    private val androidAccount: Account = Account(account.emailAddress, AccountProtocolType.getImapAccountManagerType())

    /**
     * Both command entry points return early while the account still holds an initial sync key, so
     * no queued command runs before the first full sync.
     */
    private fun isInitialSync(): Boolean {
        return SyncKey.isInitialSyncKey(account.syncKey)
    }

    /**
     * Returns the repository's own answer unchanged; nothing else in this handler reads or changes
     * that flag.
     */
    fun resetUrgencyStop(): Boolean {
        val commandRepo = domainFactory.easCommandRepository
        return commandRepo.resetUrgencyStop()
    }

    /**
     * Order matters here: send retries go first, then folder commands, then mailbox syncs, so a
     * folder created or renamed in this pass exists before its mailboxes sync. The network check
     * sits outside the try, so a disconnected call returns without closing connections, while
     * every later return still closes them.
     */
    suspend fun processCommands(mailboxKind: Int) {
        if (!networkManager.networkConnected) {
            if (EasConstants.LOGI) {
                LogTimber.tag(TAG).v("Network is disconnected..")
            }
            return
        }

        try {
            if (isInitialSync()) {
                if (EasConstants.LOGI) {
                    LogTimber.tag(TAG).v("Account SyncKey is zero, Pending command ignore.")
                }
                return
            }

            // Process pending sendmail
            if (easCommandRepository.hasSendMailRetry(account.id, 1)) {
                sendMail(false)
            }

            // Process pending commands
            val commands = getWaitingCommands()
            if (commands.isEmpty()) {
                return
            }

            // Runs whether or not FolderManage is in the waiting set, because the method queries
            // the repository itself; it does nothing unless mailboxKind is 1.
            processFolderManageItems(mailboxKind, CommandAlarm.NoAlarm())

            // The waiting set holds command types, so this only asks whether any sync item is
            // queued for the account, not one for this kind.
            if (!commands.contains(EasCommandType.SyncItems)) {
                return
            }

            // Process sync items
            when (mailboxKind) {
                // Only these four kinds run mailbox syncs in place; any other value, including -1
                // and 4, stops after the folder step.
                1,
                2,
                3,
                5 -> {
                    processSyncItems(mailboxKind)
                }
            }
        } finally {
            store.closeConnections()
        }
    }

    /**
     * Executes no mailbox sync itself: it turns remote and local changes into queued sync items,
     * pushes PIM moves, and then asks the job creator for the jobs that will process the queue. A
     * mailboxKind of -1 stands for every kind, so with SyncItems waiting it schedules parallel
     * syncs for kinds 1, 2, 3 and 5, whereas kind 2 schedules only kind 2.
     */
    suspend fun processPendingCommands(mailboxKind: Int) {
        if (!networkManager.networkConnected) {
            if (EasConstants.LOGI) {
                LogTimber.tag(TAG).v("Network is disconnected..")
            }
            return
        }

        try {
            if (isInitialSync()) {
                if (EasConstants.LOGI) {
                    LogTimber.tag(TAG).v("Account SyncKey is zero, Pending command ignore.")
                }
                return
            }

            if (easCommandRepository.hasSendMailRetry(account.id, 1)) {
                sendMail(false)
            }

            jobWorkerManager.syncPendingAccountDevice()

            // Should sync changed folders
            prepareServerMessageChangeItems()
            // Runs after the server-side check; both enqueue only when the mailbox has no sync
            // item yet, so a mailbox flagged by both ends up with one command.
            prepareMessageChangeItems()

            // Process PIM move items
            processPIMMoveItems(mailboxKind, CommandAlarm.NoAlarm())

            // Schedule sync job
            jobWorkerManager.syncJobCreator.initSync(account)

            // Process pending commands
            val commands = getWaitingCommands()

            if (commands.isNotEmpty()) {
                // A single waiting type with its fetch flag set is enough to schedule one fetch
                // job for the whole account.
                if (commands.any { it.fetch }) {
                    jobWorkerManager.syncJobCreator.fetchSync(account)
                }

                if (commands.contains(EasCommandType.SyncItems)) {
                    when (mailboxKind) {
                        -1,
                        1 -> {
                            jobWorkerManager.syncJobCreator.parallelSync(account, 1)
                        }
                    }

                    when (mailboxKind) {
                        -1,
                        2 -> {
                            jobWorkerManager.syncJobCreator.parallelSync(account, 2)
                        }
                    }

                    when (mailboxKind) {
                        -1,
                        3 -> {
                            jobWorkerManager.syncJobCreator.parallelSync(account, 3)
                        }
                    }

                    when (mailboxKind) {
                        -1,
                        5 -> {
                            jobWorkerManager.syncJobCreator.parallelSync(account, 5)
                        }
                    }
                } else {
                    // With no SyncItems waiting, a queued folder command still gets a kind-1 job,
                    // the only kind whose pass runs processFolderManageItems.
                    val folderManage = commands.any { it == EasCommandType.FolderManage }

                    if (folderManage) {
                        jobWorkerManager.syncJobCreator.parallelSync(account, 1)
                    }
                }
            }
        } finally {
            store.closeConnections()
        }
    }

    // Apply remote message changed
    private fun prepareServerMessageChangeItems() {
        // Asks FetchStatusHandler which mailboxes need a sync, and queues a manual sync for each
        // one that has no sync item yet.
        val fetchStatusHandler = FetchStatusHandler(account, domainFactory)
        val items: List<MailboxEntity> = fetchStatusHandler.checkNeedToSynchronize()
        if (items.isEmpty()) {
            return
        }

        val syncFolders = ArrayList<MailboxEntity>()
        for (mailbox in items) {
            // Skipping mailboxes that already have a sync item keeps one sync command per mailbox;
            // the log lists only those newly queued.
            if (!easCommandRepository.hasExistSyncItem(mailbox)) {
                easCommandRepository.enqueue(mailbox, "SYNC_FROM_MANUAL")
                syncFolders.add(mailbox)
            }
        }

        if (syncFolders.isNotEmpty()) {
            LogTimber.tag(TAG).i("add mailbox for remote message changed, mailbox : ${syncFolders.joinToString(",")}")
        }
    }

    /**
     * Process Move Pim items.
     */
    private fun processPIMMoveItems(mailboxKind: Int, commandAlarm: CommandAlarm) {
        if (mailboxKind == 5 && !account.isSupportNotes) {
            return
        } else if (mailboxKind == 4 && !account.isSupportTasks) {
            return
        } else if (mailboxKind == 1) {
            return
        }

        val operation = CalDavPimOperation(context, account, commandAlarm, domainFactory)

        // Returns folder ids as numbers; each is turned into a Long and looked up, and ids with no
        // stored mailbox are skipped.
        val requestSyncFolders = operation.upsync(mailboxKind)
        if (requestSyncFolders.isEmpty()) {
            return
        }

        for (number in requestSyncFolders) {
            val mailboxId = number.toLong()
            val mailbox = mailboxRepository.getMailbox(mailboxId)

            if (mailbox == null) {
                if (EasConstants.LOGVV) {
                    Log.v("SyncCommandHandler", "Mailbox is not exist from database, mailboxid : $mailboxId")
                }
                continue
            }

            if (!easCommandRepository.hasExistSyncItem(mailbox)) {
                // Queued as SYNC_FROM_USER, which processSyncItems reads as a UI refresh, unlike
                // the SYNC_FROM_MANUAL items queued elsewhere in this class.
                easCommandRepository.enqueue(mailbox, "SYNC_FROM_USER")
                if (EasConstants.LOGD) {
                    Log.v("SyncCommandHandler", "add mailbox for message changed, mailboxid : $mailboxId")
                }
            }
        }
    }

    /**
     * Process FolderManage items.
     */
    private fun processFolderManageItems(mailboxKind: Int, commandAlarm: CommandAlarm) {
        if (mailboxKind != 1) {
            return
        }

        val commandTypes = listOf(EasCommandType.FolderManage)
        val commands = easCommandRepository.getCommands(account.id, commandTypes, mailboxKind, false)
        val commandItems = ArrayList<Long>()
        val appChangeNotifier = domainFactory.appChangeNotifier
        var folderChanged = false

        for (command in commands) {
            // arg2 holds the folder name or the source-mailbox key that the operation needs; a
            // null becomes an empty string rather than skipping the command.
            val args2 = command.arg2 ?: ""
            var status = 0
            val mailboxId = command.mailboxId
            // arg1 is read as an ordinal into FolderManageType.values(), so it must lie within
            // that array's range.
            val manageType = FolderManageType.values()[command.arg1.toInt()]

            commandItems.add(command.id)
            // A fresh operation object is built for each command.
            val folderOperation = ImapFolderManageOperation(context, account, commandAlarm, domainFactory)
            // Two cases need no stored target mailbox: creating with mailboxId -1 creates under a
            // null parent, and moving onto a virtual mailbox id moves the source to the root.
            if (manageType === FolderManageType.CreateFolder && mailboxId == -1L) {
                status = folderOperation.createFolder(null, args2)
            } else if (manageType === FolderManageType.MoveFolder && VirtualMailbox.isVirtualMailbox(mailboxId)) {
                val srcMailbox = EasFolderManage.getSourceMailbox(mailboxRepository, args2)
                status = folderOperation.moveRootFolder(srcMailbox)
            } else {
                val mailbox = mailboxRepository.getMailbox(mailboxId)
                if (mailbox == null) {
                    if (EasConstants.LOGW) {
                        Log.w(TAG, "processFolderManageItems() - mailboxNotFound id:$mailboxId")
                    }
                    // The skipped command sends no change notification, but its id is already in
                    // commandItems and is still deleted below.
                    continue
                }

                when (manageType) {
                    FolderManageType.CreateFolder -> status = folderOperation.createFolder(mailbox.serverId, args2)
                    FolderManageType.RenameFolder -> status = folderOperation.renameFolder(mailbox, args2)
                    FolderManageType.DeleteFolder -> status = folderOperation.deleteFolder(mailbox)
                    FolderManageType.MoveFolder -> {
                        val srcMailbox = EasFolderManage.getSourceMailbox(mailboxRepository, args2)
                        status = folderOperation.moveFolder(srcMailbox, mailbox)
                    }
                }
            }

            // Sent for every handled command, failures included, with the status it returned.
            appChangeNotifier.notifyFolderManageChange(status, command.id, manageType)
            if (status == ImapFolderManageOperation.STATUS_OK) folderChanged = true
        }

        // The local folder list follows the server's once a folder command has changed it.
        if (folderChanged && folderSync() == 0) {
            appChangeNotifier.notifyMailboxListChange(account.id)
        }

        if (commandItems.isNotEmpty()) {
            // Deleted whatever their status, so a failed folder command is reported once and never
            // retried.
            easCommandRepository.deleteItems(commandItems)
        }
    }

    /**
     * Entry point for the fetch job: always kind 1, and only commands whose duringSync flag
     * matches false are read.
     */
    fun processFetchSync() {
        processFetchItems(1, false)
    }

    /**
     * Process Fetch items.
     */
    private fun processFetchItems(mailboxKind: Int, duringSync: Boolean) {
        if (mailboxKind != 1) {
            return
        }

        if (EasConstants.LOGD) {
            LogTimber.tag(TAG).v("processFetchItems - invoked: folderKind=$mailboxKind,duringSync=$duringSync")
        }

        // Keyed by command type and holding message ids, so a pair is a duplicate only within one
        // type; for example, two FetchItem commands for message 42 flag the second, while
        // FetchItem 42 and FetchSMIME 42 are both kept.
        val duplicateMailboxes: MutableMap<EasCommandType, HashSet<Long>> = Maps.newHashMap<EasCommandType, HashSet<Long>>()
        val commandTypes = listOf(*arrayOf(EasCommandType.FetchItem, EasCommandType.FetchCalendar, EasCommandType.FetchSMIME))
        easCommandRepository.removeDuplicateCommandItems(account.id, mailboxKind, commandTypes) { c ->
            val messageId = c.messageId
            // Message ids 0 and -1 name no message, so such commands are always flagged.
            if (messageId == 0L || messageId == -1L) {
                return@removeDuplicateCommandItems true
            }

            val command = c.command
            var mailboxes = duplicateMailboxes[command]

            if (mailboxes == null) {
                mailboxes = Sets.newHashSet()
                duplicateMailboxes[command] = mailboxes
            }

            if (mailboxes.contains(messageId)) {
                return@removeDuplicateCommandItems true
            }

            mailboxes.add(messageId)
            return@removeDuplicateCommandItems false
        }

        val commands = easCommandRepository.getCommands(account.id, commandTypes, mailboxKind, duringSync)

        // A FetchCalendar command matches neither branch below, so its status stays 0 and
        // endProcessing deletes it.
        for (c in commands) {
            val commandId = c.id
            val command = c.command
            val mailboxId = c.mailboxId
            val messageId = c.messageId

            // False when the command row no longer exists after being marked, in which case it is
            // skipped.
            if (!beginProcessing(commandId)) {
                continue
            }

            val message = messageRepository.getMessage(messageId)
            if (message == null) {
                if (EasConstants.LOGW) {
                    LogTimber.tag(TAG).v("Message is not exist , messageId :$messageId")
                }
                // A command whose message or mailbox is gone is deleted outright rather than kept
                // for retry.
                easCommandRepository.deleteById(commandId)
                continue
            }

            val mailbox = mailboxRepository.getMailbox(mailboxId)
            if (mailbox == null) {
                if (EasConstants.LOGW) {
                    LogTimber.tag(TAG).v("processFetchItems() - mailboxNotFound id:$mailboxId")
                }
                easCommandRepository.deleteById(commandId)
                continue
            }

            var statusCode = 0
            if (command === EasCommandType.FetchItem) {
                val fetchHandler = ImapFetchHandler(domainFactory, account, mailbox)
                statusCode = fetchHandler.performSync(message)
            } else if (command === EasCommandType.FetchSMIME) {
                val fetchHandler = ImapSMIMEHandler(domainFactory, account, mailbox)
                statusCode = fetchHandler.performSync(message)
            }

            // increaseTryCount throws when the command no longer exists once it has been updated;
            // here that is only logged and the loop moves on.
            try {
                endProcessing(commandId, mailboxId, statusCode)
            } catch (e: Exceptions.TryCountExceededException) {
                LogTimber.tag(TAG).w("FetchItems failed...$statusCode")
            }
        }
    }

    /**
     * Process SendMail items.
     */
    fun sendMail(filterDelaySendMail: Boolean) {
        val mailboxKind = 1
        val duplicateMailboxes = HashSet<Long>()

        // Same flagging as the fetch path but keyed only by message id, since all commands here
        // share one type.
        easCommandRepository.removeDuplicateCommandItem(account.id, mailboxKind, EasCommandType.SendMail) { c ->
            val messageId = c.messageId
            if (messageId == 0L || messageId == -1L) {
                return@removeDuplicateCommandItem true
            }

            if (duplicateMailboxes.contains(messageId)) {
                return@removeDuplicateCommandItem true
            }

            duplicateMailboxes.add(messageId)
            false
        }

        val commands = easCommandRepository.getCommands(account.id, EasCommandType.SendMail, mailboxKind)

        if (commands.isEmpty()) {
            return
        }

        var sendSuccess = true
        var count = 0
        val alarmManager: AppAlarmManager = domainFactory.alarmManager
        // One delay sender serves the whole batch, and its alarm is registered once after the
        // loop.
        val delaySender = ImapMailSender.DelaySender(context, alarmManager, true)

        LogTimber.tag(TAG).i("ImapCommandHandler.sendMails")

        for (c in commands) {
            val commandId = c.id
            val mailboxId = c.mailboxId
            val messageId = c.messageId

            if (!beginProcessing(commandId)) {
                continue
            }

            val message = messageRepository.getMessage(messageId)
            if (message == null) {
                if (EasConstants.LOGW) {
                    LogTimber.tag(TAG).v("Message is not exist , messageId :$messageId")
                }
                easCommandRepository.deleteById(commandId)
                continue
            }

            if (filterDelaySendMail) {
                if (message.delaySendType != 2 || message.delaySendTime == 0L) {
                    if (EasConstants.LOGD) {
                        LogTimber.tag(TAG).v("Message is not delay send so skip , messageId :$messageId")
                    }
                    continue
                }
            }

            val mailbox = mailboxRepository.getMailbox(mailboxId)
            if (mailbox == null) {
                if (EasConstants.LOGW) {
                    LogTimber.tag(TAG).v("processSendMails() - mailboxNotFound id:$mailboxId")
                }
                easCommandRepository.deleteById(commandId)
                continue
            }

            if (mailbox.type != 4) {
                if (EasConstants.LOGW) {
                    LogTimber.tag(TAG).v("processSendMails() - mailbox is not outbox id:" + mailbox.displayName)
                }
                easCommandRepository.deleteById(commandId)
                continue
            }

            // The command's mailbox and the message's current mailbox must agree; a message moved
            // out since the command was queued has its command dropped.
            if (mailbox.id != message.mailboxKey) {
                if (EasConstants.LOGW) {
                    LogTimber.tag(TAG).v("processSendMails() - The mailbox of message is not outbox:" + message.mailboxKey)
                }
                easCommandRepository.deleteById(commandId)
                continue
            }

            val statusCode: Int
            // Locks the ImapMailSender class object, so sends from every handler instance in the
            // process that lock the same class run one at a time.
            synchronized(ImapMailSender::class.java) {
                val mailSender = ImapMailSender(domainFactory, account, mailbox, delaySender)
                statusCode = mailSender.sendMail(messageId, false)
            }

            // A single non-zero status marks the batch as failed; for example, statuses 0 then 21
            // leave sendSuccess false, so the notification stays.
            if (sendSuccess && statusCode != 0) {
                sendSuccess = false
            }
            count++

            try {
                endProcessing(commandId, mailboxId, statusCode)
            } catch (e: Exceptions.TryCountExceededException) {
                LogTimber.tag(TAG).e("SendMail failed...$statusCode")
            }

            // Status 21 is kept out of this error log; endProcessing resets both the sync mark and
            // the try count for it.
            if (statusCode != 0 && statusCode != 21) {
                LogTimber.tag(TAG).e("[Retry] Send Mail failed.. $statusCode")
            }
        }

        // count covers only commands that reached a send, so a batch in which every command was
        // skipped or deleted clears nothing.
        if (sendSuccess && count > 0) {
            val collector = SendMailResultCollector(domainFactory.notificationManager)
            collector.clearNotification(account)

            val sentMailbox = mailboxRepository.getMailboxByAccountIdAndType(account.id, 5)
            if (sentMailbox != null) {
                easCommandRepository.enqueueIfNeed(sentMailbox)
            }
        }

        // Reached whenever at least one command was read, including when none was sent.
        delaySender.registerAlarmDelaySendIfNeed(account)
    }

    private fun prepareMessageChangeItems() {
        // Queues a manual sync for each mailbox holding locally updated messages, unless one is
        // already queued; the ids are nullable in type, and a null one throws at the !! below.
        val canSyncMailboxes = messageRepository.getMailboxKeyInUpdatedMessagesByAccountId(account.id)

        for (mailboxId in canSyncMailboxes) {
            val mailbox = mailboxRepository.getMailbox(mailboxId!!)
            if (mailbox == null) {
                if (EasConstants.LOGVV) {
                    LogTimber.tag(TAG).v("Mailbox is not exist from database, mailboxid : $mailboxId")
                }
                continue
            }

            if (!easCommandRepository.hasExistSyncItem(mailbox)) {
                easCommandRepository.enqueue(mailbox, "SYNC_FROM_MANUAL")
                if (EasConstants.LOGD) {
                    LogTimber.tag(TAG).v("add mailbox for message changed, mailboxid : $mailboxId")
                }
            }
        }
    }

    /**
     * Runs the full initial sync for kind-1 mailboxes other than type 4, in two passes. The first
     * pass starts initial sync for main email folders that have automatic sync on, and the second
     * pass sorts each mailbox into a target still to sync or a completed folder. Targets are
     * counted, emitted, then executed, and a completion notice follows when anything started.
     * Every exception is logged and not rethrown.
     */
    suspend fun processFullSyncItems() {
        if (!account.canFullSync()) {
            return
        }

        val mailboxes = mailboxRepository.getMailboxesForInitSync(account.id)
        val targets = ArrayList<MailboxEntity>()

        val intermediateStore = IntermediateStore(account, domainFactory)
        val synchronous = ImapInitialMailboxSynchronous(account, store, intermediateStore, domainFactory)

        try {
            // Only used for the elapsed-time log line at the end.
            val mark = TimeSource.Monotonic.markNow()

            var initSyncStarted = false
            for (mailbox in mailboxes) {
                if (mailbox.type == 4 ||
                        MailboxProxy.getKindMailbox(mailbox.type) != 1) {
                    continue
                }

                if (mailbox.isMainEmailFolder && isSyncOn(androidAccount, mailbox.type)) {
                    if (synchronous.initSyncItems(mailbox, false)) {
                        intermediateStore.notifyInitSyncStatus(mailbox, InitSyncStatus.InitSync)
                        initSyncStarted = true
                    }
                }
            }

            // Checked once, after the first pass; returning here skips preparation, execution and
            // the completion notice, though the initial-sync status already sent stays.
            if (ImapService.isStopInitSync()) {
                LogTimber.w("stop init sync")
                return
            }

            if (initSyncStarted) {
                intermediateStore.notifyInitSyncStatus(null, InitSyncStatus.InitSyncDone)
            }

            val completedFolders = ArrayList<MailboxEntity>()
            for (mailbox in mailboxes) {
                if (mailbox.type == 4 ||
                        MailboxProxy.getKindMailbox(mailbox.type) != 1) {
                    continue
                }

                if (isSyncOn(androidAccount, mailbox.type)) {
                    // prepareSyncItems decides membership: true makes the mailbox a target, false
                    // counts it as completed for syncTargetCount.
                    if (synchronous.prepareSyncItems(mailbox, false)) {
                        targets.add(mailbox)
                    } else {
                        completedFolders.add(mailbox)
                    }
                }
            }

            // Find a fetch items.
            val syncTargetCount = if (targets.isNotEmpty()) {
                domainFactory.initSyncRepository.getSyncTargetCount(completedFolders)
            } else {
                0
            }

            intermediateStore.preparesEmit(targets, syncTargetCount)

            // This inner catch means one failing mailbox stops the remaining targets but still
            // lets the completion notice and the timing log run.
            try {
                for (mailbox in targets) {
                    // The sync setting is checked again right before each execute, in addition to
                    // the check during preparation.
                    if (isSyncOn(androidAccount, mailbox.type)) {
                        synchronous.execute(mailbox, false)
                    }
                }
            } catch (ex: Exception) {
                LogTimber.wtf(ex)
            }

            if (initSyncStarted || targets.isNotEmpty()) {
                intermediateStore.notifySyncCompleted()
            }

            val time = mark.elapsedNow()
            LogTimber.i("processFullSyncItems time : $time, account = ${account.emailAddress}")
        } catch (e: Exception) {
            LogTimber.wtf(e)
        }
    }

    /**
     * Runs queued SyncItems commands for the mailbox types of one kind. Duplicates are flagged
     * first, then each command's mailbox is synced through syncMailbox, settled in endProcessing,
     * and followed by a fetch job and a new-mail notice. notifySyncBegin and notifySyncFinished
     * always come in pairs through the finally block.
     */
    private suspend fun processSyncItems(mailboxKind: Int) {
        if (EasConstants.LOGVV) {
            LogTimber.tag(TAG).v("processSyncItems invoked...")
        }

        val duplicateMailboxes = ArrayList<EasCommandEntity>()
        // Commands are duplicates when both mailboxId and arg2 match; for example, mailbox 7 with
        // arg2 "true" and mailbox 7 with arg2 "false" are both kept, but two with arg2 null flag
        // the second.
        easCommandRepository.removeDuplicateCommandItem(account.id, mailboxKind, EasCommandType.SyncItems) { c ->
            if (duplicateMailboxes.any {
                it.mailboxId == c.mailboxId && it.arg2 == c.arg2
            }) {
                return@removeDuplicateCommandItem true
            }

            duplicateMailboxes.add(c)
            false
        }

        val commands = easCommandRepository.getCommands(account.id, EasCommandType.SyncItems, MailboxEntity.getMailboxTypes(mailboxKind, true))

        if (commands.isEmpty()) {
            return
        }

        val totalCount = commands.size

        if (EasConstants.LOGW) {
            LogTimber.tag(TAG).v("processSyncItems() - total :$totalCount")
        }

        val collector = SyncResultCollector(domainFactory)
        collector.setImapCollector(true)
        appChangeNotifier.notifySyncBegin(account, commands)

        try {
            for (c in commands) {
                val commandId = c.id
                val mailboxId = c.mailboxId
                val syncFrom = c.syncFrom
                val loadMoreStr = c.arg2

                LogTimber.tag(TAG).v("processSyncItems. cmdId: %d, mailboxId: %d, syncFrom: %s", commandId, mailboxId, syncFrom)

                val mailbox = mailboxRepository.getMailbox(mailboxId)
                if (mailbox == null) {
                    if (EasConstants.LOGW) {
                        LogTimber.tag(TAG).v("processSyncItems() - mailboxNotFound id:$mailboxId")
                    }
                    easCommandRepository.deleteById(commandId)
                    continue
                }

                // Checked after the mailbox lookup, so a command for a missing mailbox is still
                // deleted while offline; the break then leaves the remaining commands queued.
                if (!networkManager.networkConnected) {
                    if (EasConstants.LOGW) {
                        LogTimber.tag(TAG).v("Network is not connected.")
                    }
                    break
                }

                if (!beginProcessing(commandId)) {
                    continue
                }

                val uiRefresh = "SYNC_FROM_USER" == syncFrom
                var loadMore = false

                // parseBoolean is true only for "true" in any letter case; any other text leaves
                // loadMore false.
                if (!TextUtils.isEmpty(loadMoreStr)) {
                    try {
                        loadMore = java.lang.Boolean.parseBoolean(loadMoreStr)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val statusCode = syncMailbox(mailbox, uiRefresh, collector, loadMore)

                // When endProcessing reports the command gone, the mailbox itself is suspended
                // through updateSuspend.
                try {
                    endProcessing(commandId, mailbox.id, statusCode)
                } catch (e: Exceptions.TryCountExceededException) {
                    LogTimber.tag(TAG).e("SyncItem failed...$statusCode")
                    mailboxRepository.updateSuspend(mailboxId)
                }

                // Both run after every command, whatever its status.
                jobWorkerManager.syncJobCreator.fetchSync(account)
                notificationManager.notifyNewEmail(mailboxId)
            }

            // Skipped if the loop ended by exception.
            collector.sendAvatarServiceIfNeed(context)
            collector.sendAutoDownloadIfNeed(context, account.autoDownloadAttachments)
        } catch (e: HighPriorityCommandException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            appChangeNotifier.notifySyncFinished(account, commands)
        }
    }

    @Throws(Exceptions.TryCountExceededException::class)
    private fun endProcessing(commandId: Long, mailboxId: Long, statusCode: Int): Int {
        val status = AbstractSyncHandler.convertErrorCode(statusCode)
        var tryCount = -1

        when (statusCode) {
            0, 13, 15 -> {
                easCommandRepository.deleteById(commandId)
                easCommandRepository.notifyStatusCode(status)
            }
            2, 6 -> {
                easCommandRepository.updateSyncMark(commandId, 0)
                easCommandRepository.notifyStatusCode(status)
                tryCount = 0
            }
            14, 16, 17, 18, 19, 131093, 131095 -> {
                easCommandRepository.deleteById(commandId)
                easCommandRepository.notifyStatusCode(status)
            }
            21 -> {
                easCommandRepository.updateSyncMarkAndTryCount(commandId, 0, 0)
                easCommandRepository.notifyStatusCode(status)
                tryCount = 0
            }
            else -> {
                notificationError(syncResult)
                tryCount = increaseTryCount(status, commandId)
            }
        }

        return tryCount
    }

    /**
     * Raises whatever the shared SyncResult field has collected, not a result built for this one
     * command.
     */
    private fun notificationError(syncResult: SyncResult?) {
        syncResult?.raiseNotifications()
    }

    @Throws(Exceptions.TryCountExceededException::class)
    private fun increaseTryCount(status: Int, commandId: Long): Int {
        val command = easCommandRepository.getCommand(commandId)
        easCommandRepository.updateSyncMarkAndSyncTime(commandId, 0, System.currentTimeMillis())

        if (!easCommandRepository.exist(commandId)) {
            throw Exceptions.TryCountExceededException()
        }

        return if (command == null) 0 else command.tryCount + 1
    }

    /**
     * Sets the sync mark to 1 before the existence check, so a caller acting on true knows the row
     * was present after it was marked.
     */
    private fun beginProcessing(commandId: Long): Boolean {
        if (EasConstants.LOGVV) {
            LogTimber.tag(TAG).v("beginProcessing - command:$commandId")
        }

        easCommandRepository.updateSyncMark(commandId, 1)
        return easCommandRepository.exist(commandId)
    }

    private fun getWaitingCommands(): Set<EasCommandType> {
        return easCommandRepository.getWaitingCommands(account.id)
    }

    /**
     * Writes the UI status, change count and new-mail flag to the mailbox's sync info; only status
     * 0 stamps the sync time, and a remote outbox always stores false for new-mail notify.
     */
    private fun updateMailbox(mailbox: MailboxEntity, syncInfo: MailboxSyncInfo, syncStatus: Int, newMailNotify: Boolean, totalChangeCount: Int) {
        syncInfo.setUiSyncStatus(syncStatus)

        if (syncStatus == 0) {
            syncInfo.setSyncTime(System.currentTimeMillis())
        }

        syncInfo.setTotalChangeCount(totalChangeCount)

        if (mailbox.isRemoteOutbox) {
            // Remote Outbox never notifies new mail
            syncInfo.setNewMailNotify(false)
        } else {
            syncInfo.setNewMailNotify(newMailNotify)
        }

        mailboxRepository.updateSyncInfo(mailbox, syncInfo)
    }

    @Throws(HighPriorityCommandException::class)
    private suspend fun syncMailbox(mailbox: MailboxEntity?, uiRefresh: Boolean, collector: SyncResultCollector, loadMore: Boolean): Int {
        val cv = ContentValues(4)
        var result = 0
        var newMailNotify = false
        // Never changes, so the final updateMailbox always records a change count of 0.
        val totalChangeCount = 0

        if (mailbox == null) {
            Log.e(TAG, "Mailbox is not ready: %s" + androidAccount)
            return 131093
        }

        if (mailbox.accountKey != account.id) {
            Log.e(TAG, "Mailbox does not match account: %s" + androidAccount)
            return 131094
        }

        val syncInfo = MailboxSyncInfo()
        try {
            if (mailbox.type == 3 && (mailbox.flags and 0x80) == 0) {
                LogTimber.tag(TAG).d("Skipping sync of LOCAL DRAFTS folder")
                return 131095
            } else {
                // loadMore takes precedence over uiRefresh; for example, both true give 128, and
                // uiRefresh alone gives 1.
                val syncStatus = if (loadMore) {
                    128
                } else if (uiRefresh) {
                    1
                } else {
                    4
                }

                // Records the in-progress status before any work; the finally block replaces it
                // with 0, so the UI status goes back to 0 on every path, returns and throws
                // included.
                updateMailbox(mailbox, syncInfo, syncStatus, false, 0)

                if (mailbox.type == 4) {
                    try {
                        ImapMailSender.sendMail(domainFactory, account)
                        syncInfo.setUiLastSyncResult(0)
                        result = 0
                    } catch (ex: MessagingException) {
                        val type = ex.exceptionType

                        val lastSyncResult: Int
                        // Maps the exception type to a pair of UI result and status code: 1 gives
                        // (1, 3), 5 gives (2, 4), 107 gives (8, 14), and any other type gives (5,
                        // 14).
                        when (type) {
                            1 -> {
                                lastSyncResult = 1
                                result = 3
                            }
                            5 -> {
                                lastSyncResult = 2
                                result = 4
                            }
                            107 -> {
                                lastSyncResult = 8
                                result = 14
                            }
                            else -> {
                                lastSyncResult = 5
                                result = 14
                            }
                        }

                        syncInfo.setUiLastSyncResult(lastSyncResult)
                    }
                } else if (mailbox.isSyncable && isSyncOn(androidAccount, mailbox.type)) {
                    try {
                        val syncResult: Store.SyncResult

                        if (MailboxEntity.getKindMailbox(mailbox.type) == 1) {
                            // The lambda lets the worker poll ImapService's stop flag while it
                            // syncs.
                            val syncWorker = ImapMailboxSynchronous(domainFactory, account) { ImapService.isStopSync() }
                            syncResult = syncWorker.synchronizeMailboxSynchronous(store, mailbox, loadMore, uiRefresh)
                        } else {
                            syncResult = Store.SyncResult()

                            val adapterFactory = SyncAdapterFactoryImpl(mailbox)
                            val syncHandler = ImapMailboxSyncHandler.getSyncHandler(
                                    context, account, mailbox, loadMore, -1,
                                    adapterFactory, false, this.syncResult, CommandAlarm.NoAlarm(), domainFactory)

                            // A null handler leaves every count at 0 and result at 0, so the
                            // mailbox is treated as synced with no changes.
                            if (syncHandler != null) {
                                result = syncHandler.performSync()
                                syncResult.totalCount = syncHandler.totalChangeCount
                                syncResult.addCount = syncHandler.addCount
                                syncResult.updateCount = syncHandler.updateCount
                                syncResult.deleteCount = syncHandler.deleteCount
                                syncResult.newEmail = if (syncHandler.isNewMailNotify) 1 else 0
                            }
                        }

                        collector.add(mailbox.type, syncResult.addCount, syncResult.updateCount, syncResult.deleteCount, syncResult.attachmentCount, 0)
                        newMailNotify = syncResult.isNewMailNotify()

                        syncInfo.setSyncResult(SyncFrom.makeSyncResult(false, syncResult.totalCount))
                        syncInfo.setUiLastSyncResult(0)

                        // Only a user refresh that found changes lifts a suspension; background
                        // syncs never clear it here.
                        if (uiRefresh && syncResult.totalCount > 0) {
                            syncInfo.setSuspendSync(false)
                        }

                        // Starts a kind-1 account sync, reports this mailbox as failed with -1,
                        // and throws. Only MessagingException is caught below, so the throw skips
                        // notifySyncDone and reaches processSyncItems, while the finally still
                        // writes the mailbox.
                        if (syncResult.refreshFolderHierarchy) {
                            val factory: SyncEngineEntryPointFactory = domainFactory.syncEngineEntryPointFactory
                            val pointer: SyncEngineEntryPointer = factory.create(account)

                            pointer.startAccountSync(1)
                            appChangeNotifier.notifySyncFailed(mailbox, -1)

                            throw HighPriorityCommandException("REQUEST_FOLDER_HIERARCHY")
                        }

                        appChangeNotifier.notifySyncDone(mailbox)
                    } catch (ex: MessagingException) {
                        var lastSyncResult: Int
                        LogTimber.wtf(ex)

                        // Ssl or certificate exception.
                        var ex_type = ex.exceptionType
                        // Certificate validation failures are handled the same as exception type
                        // 5.
                        if (ex is CertificateValidationException) {
                            ex_type = 5
                        }

                        when (ex_type) {
                            1 -> {
                                lastSyncResult = 1
                                result = 3
                            }
                            5, 127 -> {
                                lastSyncResult = 2
                                result = 4
                            }
                            107 -> {
                                lastSyncResult = 8
                                result = 14
                            }
                            // Type 108 starts a kind-1 account sync and reads the fail count from
                            // the mailbox's stored result; below 3 it stores count plus one with
                            // the suspend flag and the current result, which this branch has not
                            // set, then throws. For example, a count of 1 is stored as 2. At 3 or
                            // more it falls through as (8, 14).
                            108 -> {
                                val factory: SyncEngineEntryPointFactory = domainFactory.syncEngineEntryPointFactory
                                val pointer: SyncEngineEntryPointer = factory.create(account)
                                pointer.startAccountSync(1)

                                var retryCount = SyncFrom.getFailCount(mailbox.syncResult)
                                if (retryCount < 3) {
                                    retryCount++
                                    syncInfo.setSuspendSync(true)
                                    syncInfo.setSyncResult(SyncFrom.makeFailResult(result, retryCount))
                                    syncInfo.setUiLastSyncResult(8)
                                    throw HighPriorityCommandException("REQUEST_FOLDER_HIERARCHY")
                                }

                                lastSyncResult = 8
                                result = 14
                            }
                            else -> {
                                lastSyncResult = 5
                                result = 14
                            }
                        }

                        // Below 8 the stored fail count goes up by one; at 8 or more it stays and
                        // the mailbox is suspended. For example, 5 is stored as 6, and 8 stays at
                        // 8.
                        var retryCount = SyncFrom.getFailCount(mailbox.syncResult)
                        if (retryCount < 8) {
                            retryCount++
                        } else {
                            syncInfo.setSuspendSync(true)
                            LogTimber.tag(TAG).w("SyncFallback error mailbox : [" + mailbox.displayName + "]")
                        }

                        LogTimber.tag(TAG).w("Sync has failed...[result:" + result + ", lastSyncResult:" + lastSyncResult +
                                ", mailboxKey:" + mailbox.id + ", mailboxServerId:" + mailbox.serverId + "]")
                        syncInfo.setSyncResult(SyncFrom.makeFailResult(result, retryCount))

                        syncInfo.setUiLastSyncResult(lastSyncResult)
                        appChangeNotifier.notifySyncFailed(mailbox, result)
                    }
                }
            }
        } finally {
            // Status 0 also stamps the sync time, so a failed sync records one as well;
            // newMailNotify is true only after a mail sync reported new mail.
            updateMailbox(mailbox, syncInfo, 0, newMailNotify, totalChangeCount)
        }

        return result
    }

    /**
     * Looks up the account-manager automatic-sync flag for the authority that MailboxEntity maps
     * the mailbox type to.
     */
    private fun isSyncOn(amAccount: Account, mailboxType: Int): Boolean {
        return syncStateRepository.getSyncAutomatically(amAccount, MailboxEntity.getAuthority(mailboxType))
    }

    /**
     * Returns FolderSyncHandler's status; processFolderManageItems treats 0 as success and only
     * then reports a mailbox-list change.
     */
    fun folderSync(): Int {
        val handler = FolderSyncHandler(context, account, CommandAlarm.NoAlarm(), domainFactory)
        return handler.doFolderSync()
    }

    companion object {
        const val TAG = "ImapCommandHandler"
    }
}
