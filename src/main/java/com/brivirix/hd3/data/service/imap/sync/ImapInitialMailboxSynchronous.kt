/*
 * Runs the first-time IMAP synchronization of one mailbox in stages, storing the stage reached as
 * an InitSyncStatus on the mailbox. initSyncItems downloads a small first set of recent messages.
 * prepareSyncItems records the server's uids as sync targets and saves the folder status. execute
 * downloads every target not yet stored locally and reports progress to the IntermediateStore.
 * initSyncItems and prepareSyncItems return early when the stored status has passed their stage or
 * targets are already queued. Every download goes through downloadFlagAndEnvelope, which works in
 * batches and checks the ImapService stop flags between batches.
 */
package com.brivirix.hd3.data.service.imap.sync

import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.service.imap.ImapService
import com.brivirix.hd3.data.service.imap.sync.email.EmailSyncContext
import com.brivirix.hd3.data.service.imap.sync.email.ImapEmailSynchronizer
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager
import com.brivirix.hd3.domain.model.InitSyncData
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import kotlin.time.TimeSource

/**
 * Bound to one account and one remote store; each public method takes the mailbox to work on and
 * opens and closes its own remote folder.
 */
@Suppress("IMPLICIT_NULLABLE_USAGE_IN_UNSAFE_CALL")
class ImapInitialMailboxSynchronous(
    private val account: AccountEntity,
    private val remoteStore: Store,
    private val intermediateStore: IntermediateStore,
    private val domainFactory: DomainFactory,
) {
    /**
     * Repositories and the file manager are read from the factory once, at construction, and
     * shared by every call.
     */
    private val initSyncRepository = domainFactory.initSyncRepository
    private val mailboxRepository = domainFactory.mailboxRepository
    private val fileManager = domainFactory.fileManager

    /**
     * Calls getMessages with a second argument that starts at the current time minus seven days in
     * milliseconds and is lowered until requestCount messages come back. If the first query is
     * already large enough it is returned as is. Otherwise the last query's result is returned,
     * which may still hold fewer than requestCount messages.
     */
    suspend fun findMessages(remoteFolder: Folder, requestCount: Int): List<Message> {
        val now = System.currentTimeMillis() - 7 * (24 * 60 * 60 * 1000L)
        val frist = remoteFolder.getMessages(0L, now, null).toList()

        if (frist.size >= requestCount) {
            return frist
        }

        var start = now
        var result = frist
        var increase = 1 * (24 * 60 * 60 * 1000L)
        var i = 0

        // Widen the date range step by step until enough messages are found
        while (start > 2 * (24 * 60 * 60 * 1000L)) {
            // Steps double each pass (1, 2, 4, 8 days), so from now−7d the bound moves to now−8d,
            // now−10d, now−14d, now−22d and so on.
            start -= increase
            // A bound below zero is clamped to one day; that value fails the two-day loop guard,
            // so this becomes the final query.
            if (start < 0) {
                start = 1 * (24 * 60 * 60 * 1000L)
                i = -1
            }

            // distinctBy keeps one message per uid, so duplicates do not count toward
            // requestCount; the first query is not deduplicated.
            result = remoteFolder.getMessages(0L, start, null).toList().distinctBy {
                it.uid
            }

            if (result.size >= requestCount) {
                break
            }

            i++

            increase *= 2L
        }

        return result
    }


    /**
     * Does nothing and returns false unless the stored status is before InitSync and no sync
     * targets are queued. Returns false when the folder is missing remotely or locally. Otherwise
     * it returns true, even when an exception other than ForceStopException was logged, in which
     * case the stored status stays InitSync.
     */
    suspend fun initSyncItems(mailbox: MailboxEntity, useSecure: Boolean): Boolean {
        val state = mailbox.initSyncData
        if (!state.status.isLessStep(InitSyncStatus.InitSync)) {
            return false
        }
        val sources = initSyncRepository.hasSyncTargetServerIds(account, mailbox.id)
        if (sources) {
            return false
        }

        val initSyncCount = 50
        val remoteFolder = remoteStore.getFolder(mailbox.serverId)
        // Temporary bodies written for this call carry this id, so the finally block can clear
        // exactly them.
        val tempId = "initsync_${mailbox.id}_${System.currentTimeMillis()}"
        remoteFolder.setTempBodySuffix(tempId)
        remoteFolder.setTempBodyUseSecure(useSecure)

        try {
            if (!remoteFolder.exists()) {
                LogTimber.tag("ImapInitialMailboxSynchronous", account.id)
                    .i("Mailbox is not exist from server, mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}")
                return false
            }

            // The finally block closes the folder and clears temp files on every exit, including
            // the early returns below.
            remoteFolder.open(Folder.OpenMode.READ_WRITE)

            val remoteStatus = remoteFolder.getStatus()
            // InitSync is written before the stop check, so after a stop a later call returns
            // false at the status check.
            mailboxRepository.updateInitSyncStatus(
                account.id,
                mailbox.id,
                InitSyncData.create(InitSyncStatus.InitSync)
            )

            if (ImapService.isStopSync()) {
                throw ForceStopException()
            }

            if (!mailboxRepository.hasExistFolder(mailbox.id)) {
                LogTimber.i("Mailbox is not exist from server, mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}")
                return false
            }

            val startTime = TimeSource.Monotonic.markNow()

            // Folders with fewer than 50 messages use a single query with a one-day bound. Larger
            // folders go through findMessages, and only the newest 50 are kept.
            if (remoteStatus.messageCount < initSyncCount) {
                val remoteMessages =
                    remoteFolder.getMessages(0L, 1 * (24 * 60 * 60 * 1000L), null).toList()
                downloadInitMessages(
                    remoteFolder = remoteFolder,
                    mailbox = mailbox,
                    remoteMessages = remoteMessages,
                    useSecure = useSecure,
                    alreadySyncCount = 0
                )
            } else {
                val remoteMessages = findMessages(remoteFolder, initSyncCount)
                // For example, if findMessages returns 80 messages, sorting by internalDate
                // descending and take(50) keeps the 50 newest.
                val realItems = remoteMessages.sortedByDescending { it.internalDate }.take(initSyncCount)

                downloadInitMessages(
                    remoteFolder = remoteFolder,
                    mailbox = mailbox,
                    remoteMessages = realItems,
                    useSecure = useSecure,
                    alreadySyncCount = 0
                )
            }

            val duration = startTime.elapsedNow()

            LogTimber.i("initSyncItems - mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}, time : ${duration.toString()}")

            mailboxRepository.updateInitSyncStatus(
                account.id,
                mailbox.id,
                InitSyncData.create(InitSyncStatus.InitSyncDone)
            )
        } catch (e: ForceStopException) {
            // Stop requests reach the caller; the finally block still runs first.
            throw e
        } catch (e: Exception) {
            LogTimber.wtf(e, "[InitFolder] initSyncItems mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}")
        } finally {
            remoteFolder.close(false)
            clearTempFiles(tempId)
        }
        return true
    }

    /**
     * When the prepare stage has already passed or targets are queued, it returns true unless the
     * status is SyncDone, which tells the caller whether execute still has work. Otherwise it
     * lists uids, enqueues them as targets, stores PrepareDone with the server's uidNext and saves
     * the remote counts. Only that path returns true. Stop flags are checked before any server
     * access.
     */
    suspend fun prepareSyncItems(mailbox: MailboxEntity, useSecure: Boolean): Boolean {
        val state = mailbox.initSyncData
        if (!state.status.isLessStep(InitSyncStatus.Prepare)) {
            return state.status != InitSyncStatus.SyncDone
        }

        val sources = initSyncRepository.hasSyncTargetServerIds(account, mailbox.id)
        if (sources) {
            return state.status != InitSyncStatus.SyncDone
        }

        if (ImapService.isStopSync()) {
            throw ForceStopException()
        }

        if (ImapService.isStopInitSync()) {
            throw ForceStopException()
        }

        val tempId = "simap_mm${mailbox.id}_${System.currentTimeMillis()}"
        try {
            val remoteFolder = remoteStore.getFolder(mailbox.serverId)
            remoteFolder.setTempBodySuffix(tempId)
            remoteFolder.setTempBodyUseSecure(useSecure)

            // A folder missing on the server is still marked PrepareDone, so a later call returns
            // at the status check instead of retrying.
            if (!remoteFolder.exists()) {
                mailboxRepository.updateInitSyncStatus(
                    account.id,
                    mailbox.id,
                    InitSyncData("", InitSyncStatus.PrepareDone)
                )
                LogTimber.tag("ImapInitialMailboxSynchronous", account.id)
                    .i("Mailbox is not exist from server, mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}")
                return false
            }

            if (!mailboxRepository.hasExistFolder(mailbox.id)) {
                LogTimber.i("Mailbox is not exist from server, mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}")
                return false
            }

            remoteFolder.open(Folder.OpenMode.READ_WRITE)

            try {
                val remoteStatus = remoteFolder.getStatus()
                mailboxRepository.updateInitSyncStatus(
                    account.id, mailbox.id, InitSyncData.create(InitSyncStatus.Prepare)
                )

                // The uids from this listing become the targets that execute later downloads.
                val items = remoteFolder.getMessages(0L,1 * (24 * 60 * 60 * 1000L), null)
                val serverIds = items.map { it.uid }

                initSyncRepository.enqueueRemoteItems(account, mailbox.id, serverIds)
                // PrepareDone is written only after enqueueing succeeds; if enqueueing throws, the
                // status stays Prepare.
                mailboxRepository.updateInitSyncStatus(
                    account.id,
                    mailbox.id,
                    InitSyncData(remoteStatus.uidNext, InitSyncStatus.PrepareDone)
                )

                LogTimber.i("prepareSyncItems - mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}, count : ${items.size}, uidNext:${remoteStatus.uidNext}")
                // The counts saved here come from the status read before the listing.
                mailboxRepository.updateSyncState(
                    account.id,
                    mailbox.id,
                    RemoteMailboxInfo(
                        remoteStatus.messageCount,
                        remoteStatus.unseenCount,
                        remoteStatus.uidNext,
                        remoteStatus.recentCount,
                        remoteStatus.highestModSeq
                    )
                )
                return true
            } catch (e: Exception) {
                // Failures after opening are logged here and fall through to return false; the
                // finally block closes the folder.
                LogTimber.wtf(
                    e,
                    "[InitFolder] prepareSyncItems - mailboxid : ${mailbox.id}, serverId : ${mailbox.serverId}"
                )
            } finally {
                remoteFolder.close(false)
            }
        } catch (e: Exception) {
            // Catches failures from getFolder, exists or the local check, and clears this call's
            // temp files.
            LogTimber.wtf(e)
            clearTempFiles(tempId)
        }

        return false
    }

    /**
     * Drops messages whose uid is already stored locally and downloads the rest without progress
     * notifications. beginSync and endSync on the focused inbox manager bracket the download, and
     * endSync runs even when downloading throws.
     */
    private suspend fun downloadInitMessages(
        remoteFolder: Folder,
        mailbox: MailboxEntity,
        remoteMessages: List<Message>,
        useSecure: Boolean,
        alreadySyncCount: Int,
    ) {
        val existItemIds = initSyncRepository.getLocalServerIds(account, mailbox.id).toHashSet()
        val unsyncedMessages = remoteMessages.filter { !existItemIds.contains(it.uid) }

        val inboxHelper = domainFactory.createFocusedInboxManager(account)
        val inboxSyncManager = inboxHelper.createSyncManager(mailbox)
        inboxSyncManager.beginSync()

        try {
            if (unsyncedMessages.isNotEmpty()) {
                downloadFlagAndEnvelope(
                    mailbox = mailbox,
                    remoteFolder = remoteFolder,
                    inboxSyncManager = inboxSyncManager,
                    unsyncedMessages = unsyncedMessages,
                    useSecure = useSecure,
                    alreadySyncedCount = alreadySyncCount,
                    useNotify = false
                )
            }
        } finally {
            inboxSyncManager.endSync()
        }
    }

    /**
     * Downloads every queued target uid that is not yet local. The mailbox is reloaded from the
     * repository, and the call returns silently if it is gone. Each status update copies the
     * stored InitSyncData, so only the status changes. SyncDone is stored on success or when the
     * remote folder is missing. Other exceptions leave the status at Sync, while
     * ForceStopException propagates.
     */
    suspend fun execute(mailbox: MailboxEntity, useSecure: Boolean) {
        val mailboxId = mailbox.id
        val led = mailboxRepository.getMailbox(mailboxId) ?: return
        mailboxRepository.updateInitSyncStatus(account.id, led.id, led.initSyncData.copy(status = InitSyncStatus.Sync))
        val remoteFolder = remoteStore.getFolder(led.serverId)
        val tempId = "simap_" + System.currentTimeMillis()
        remoteFolder.setTempBodySuffix(tempId)
        remoteFolder.setTempBodyUseSecure(useSecure)

        try {
            if (!remoteFolder.exists()) {
                LogTimber.tag("ImapInitialMailboxSynchronous", account.id)
                    .i("Mailbox is not exist from server, mailboxid : ${led.id}, serverId : ${led.serverId}")
                mailboxRepository.updateInitSyncStatus(account.id, led.id, led.initSyncData.copy(status = InitSyncStatus.SyncDone))
                return
            }

            if (ImapService.isStopSync()) {
                throw ForceStopException()
            }

            if (ImapService.isStopInitSync()) {
                throw ForceStopException()
            }

            remoteFolder.open(Folder.OpenMode.READ_WRITE)

            // Targets are those enqueued by prepareSyncItems; only uids without a local row remain
            // to be downloaded.
            val sources = initSyncRepository.getSyncTargetServerIds(account, led.id, true)
            val existItemIds = initSyncRepository.getLocalServerIds(account, led.id).toHashSet()
            val diffUids = sources.filter { !existItemIds.contains(it) }
            // createMessage builds a message for each uid, and downloadFlagAndEnvelope fetches its
            // content.
            val remoteMessages = diffUids.map { remoteFolder.createMessage(it) }

            LogTimber.tag("ImapInitialMailboxSynchronous", account.id)
                .i("Mailbox has start. mailboxid : ${led.id}, serverId : ${led.serverId}, count : ${diffUids.size}, target counts : ${remoteMessages.size}")
            // Example: with 120 targets and 70 already local, 50 are downloaded. The progress
            // counter starts at 70 and ends at 120.
            val alreadySyncCount = sources.size - diffUids.size

            val inboxHelper = domainFactory.createFocusedInboxManager(account)
            val inboxSyncManager = inboxHelper.createSyncManager(led)
            inboxSyncManager.beginSync()
            try {
                if (remoteMessages.isNotEmpty()) {
                    downloadFlagAndEnvelope(
                        mailbox = led,
                        remoteFolder = remoteFolder,
                        inboxSyncManager = inboxSyncManager,
                        unsyncedMessages = remoteMessages,
                        useSecure = useSecure,
                        alreadySyncedCount = alreadySyncCount,
                        useNotify = true,
                    )
                }
            } finally {
                inboxSyncManager.endSync()
            }
            mailboxRepository.updateInitSyncStatus(
                account.id,
                led.id,
                led.initSyncData.copy(status = InitSyncStatus.SyncDone)
            )

            // The finished count covers all targets, including those stored before this call.
            intermediateStore.notifySyncFinished(led, sources.size)

            LogTimber.tag("ImapInitialMailboxSynchronous", account.id)
                .i("Mailbox has finished. mailboxid : ${led.id}, serverId : ${led.serverId}, count : ${diffUids.size}, target counts : ${remoteMessages.size}")
        } catch (e: ForceStopException) {
            throw e
        } catch (e: Exception) {
            LogTimber.wtf(
                e,
                "[InitFolder] executeSync - mailboxid : ${led.id}, serverId : ${led.serverId}"
            )
        } finally {
            remoteFolder.close(false)
            clearTempFiles(tempId)
        }
    }

    /**
     * Removes the temporary IMAP body files tagged with fileId.
     */
    private fun clearTempFiles(fileId: String) {
        fileManager.clearImapTempFiles(fileId)
    }

    /**
     * Feeds the messages to one ImapEmailSynchronizer in batches. A running count, starting from
     * alreadySyncedCount, is sent as progress when useNotify is set.
     */
    private suspend fun downloadFlagAndEnvelope(
        mailbox: MailboxEntity,
        remoteFolder: Folder,
        inboxSyncManager: FocusedInboxSyncManager,
        unsyncedMessages: List<Message>,
        useSecure: Boolean,
        alreadySyncedCount: Int,
        useNotify: Boolean
    ) {
        // Lists.partition yields consecutive sublists of up to 50, so 120 messages become batches
        // of 50, 50 and 20.
        val list = Lists.partition(unsyncedMessages, 50)
        // EmailSyncContext is Java, so its arguments go by position: no mailbox infos, not a search,
        // an initial sync.
        val context = EmailSyncContext(
            domainFactory, account, inboxSyncManager, mailbox, remoteFolder,
            emptyList(), useSecure, false, true, initSyncRepository
        )
        val synchronizer = ImapEmailSynchronizer(context)
        val result = Store.SyncResult()
        var count = alreadySyncedCount
        for (items in list) {
            // No local messages to compare, not a search, no keyword or callback; 64 marks rows of
            // a regular sync, as ImapMailboxSynchronous does.
            synchronizer.processMessages(context, items, LinkedHashMap(), ArrayList(), result, false, null, null, 64)

            count += items.size

            if (useNotify) {
                intermediateStore.notifySyncProgress(mailbox, count)
            }

            // Stop flags are checked only after a batch is processed. A stop therefore skips the
            // remaining batches as well as the final updateSyncStatus and completed calls.
            if (ImapService.isStopSync()) {
                throw ForceStopException()
            }

            if (ImapService.isStopInitSync()) {
                throw ForceStopException()
            }
        }

        // Reached only after every batch has been processed without a stop.
        mailboxRepository.updateSyncStatus(mailbox, 0)
        synchronizer.completed()
    }
}
