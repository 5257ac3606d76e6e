/*
 * Runs one mailbox sync for a queued command. It first claims the command through beginProcessing,
 * then turns the string arguments into ping and load-more flags and may run a foreground callback.
 * It then calls syncMailbox and hands the status code to endProcessing. Finally it asks the
 * notification manager about new mail for mailboxId. endProcessing is called only after the sync,
 * and only if beginProcessing succeeded.
 */
package com.brivirix.hd3.data.service.handler

import android.text.TextUtils

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.base.exception.Exceptions
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm

import kotlin.jvm.internal.Ref

suspend fun SyncCommandHandler.processSyncItemsAsync(
    mailbox: MailboxEntity,
    commandId: Long,
    syncFrom: String?, // sync trigger
    arg2Str: String?, // "true" requests loading more messages
    checkOutbox: Boolean, // outbox
    commandAlarm: CommandAlarm,
    collector: Ref.ObjectRef<SyncResultCollector>, // sync collector
    changeStateChecker: FolderChangeStateChecker, // online mailbox state checker
    mailboxId: Long,
    extraType: Int
) {
    LogTimber.v("[rr-schedule] async api called [name:${mailbox.displayName}]")
    // When beginProcessing refuses the command id, nothing else runs: no sync, no end record and
    // no notification.
    if (!beginProcessing(commandId)) {
        return
    }
    val isFromPing = "SYNC_FROM_PING" == syncFrom
    var loadMore: Boolean = false
    // loadMore stays false for a null or empty argument; otherwise any casing of "true", such as
    // "TRUE", sets it.
    if (!TextUtils.isEmpty(arg2Str)) {
        loadMore = "true".equals(arg2Str, true)
    }

    val outboxSync = checkOutbox && mailbox.isRemoteOutbox

    // A syncTime of 0 triggers the callback; its exceptions are only printed so the sync still
    // proceeds.
    if (mSetForeground != null && mailbox.syncTime == 0L) {
        try {
            mSetForeground?.run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val statusCode = syncMailbox(
        mailbox,
        outboxSync,
        true,
        isFromPing,
        commandAlarm,
        collector.element,
        changeStateChecker.isNotChanged(mailboxId),
        false,
        loadMore,
        extraType
    )

    try {
        endProcessing(commandId, mailbox.id, statusCode)
    } catch (e1: Exceptions.TryCountExceededException) {
        mailboxId.let { mailboxRepository.updateSuspend(it) }
    }
    notificationManager.notifyNewEmail(mailboxId)
}
