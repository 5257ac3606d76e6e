/*
 * Tracks initial-sync progress across mailboxes and forwards it to appChangeNotifier. preparesEmit
 * should run first to seed the running download total and the overall target count. Progress
 * reports add a mailbox's partial count to the total, and notifySyncFinished folds a finished
 * mailbox's count into it.
 */
package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.DownloadStatus
import com.brivirix.hd3.domain.model.InitEmailSyncStatus
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.brivirix.hd3.domain.model.virtual.Folder

class IntermediateStore(
    private val account: AccountEntity,
    private val domainFactory: DomainFactory
) {
    private val initSyncRepository = domainFactory.initSyncRepository
    private val appChangeNotifier = domainFactory.appChangeNotifier
    private var allCount = 0
    private var downloadSize = 0

    /**
     * With no targets, both counters keep their previous values, which start at 0.
     */
    suspend fun preparesEmit(targets: List<MailboxEntity>, prepareDownloadSize: Int) {
        if (targets.isEmpty()) {
            return
        }

        downloadSize = prepareDownloadSize
        allCount = initSyncRepository.getSyncTargetCount(account)
    }

    suspend fun notifySyncFinished(mailbox: MailboxEntity, syncedCount: Int) {
        val pre = downloadSize
        // Example: a total of 40 plus a finished mailbox of 10 gives 50. A later progress call
        // with 5 then reports 55 of allCount.
        downloadSize += syncedCount
        println(">>> synced-log, downloadSize : $downloadSize, pre=$pre")
    }

    suspend fun notifySyncProgress(mailbox: MailboxEntity, syncedCount: Int) {
        val status = DownloadStatus(
            download = downloadSize + syncedCount,
            all = allCount
        )

        appChangeNotifier.notifyInitSyncProgress(InitEmailSyncStatus(
            account = mailbox.accountKey,
            status = InitSyncStatus.Sync,
            downloadStatus = status,
            folder = mailbox.toUiMapper(domainFactory.stringManager) as Folder
        ))
    }

    suspend fun notifySyncCompleted() {
        appChangeNotifier.notifyInitSyncDone(account)
    }

    suspend fun notifyInitSyncStatus(mailbox: MailboxEntity?, status: InitSyncStatus) {
        appChangeNotifier.notifyInitSync(account, mailbox, status)
    }
}
