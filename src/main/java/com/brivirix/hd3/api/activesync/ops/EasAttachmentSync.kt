/*
 * Implements AttachmentDownloader so that every download fails at once. The failure is reported
 * both through the status callback and as the return code, and both routes forward to the optional
 * AttachmentDownloadCallback.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.model.AttachmentDownloadCallback
import com.brivirix.hd3.domain.model.AttachmentDownloader

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync attachment fetch: each download fails. */
class EasAttachmentSync(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val callback: AttachmentDownloadCallback?,
    private val domainFactory: DomainFactory,
) : AttachmentDownloader {
    override fun doStatusCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, status: Int, progress: Int) {
        // With no callback, status reports are dropped.
        callback?.onAttachmentStatus(messageKey, attachmentId, attachmentSize, status, progress)
    }

    override fun doProgressCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, progress: Int) {
        // Progress is sent as a status report with status fixed at 1.
        callback?.onAttachmentStatus(messageKey, attachmentId, attachmentSize, 1, progress)
    }

    override fun download(attachment: AttachmentEntity, background: Boolean): Int {
        // The listener hears NO_SERVER with progress 0 before the same code is returned, so it
        // learns of the failure even if the caller ignores the result.
        doStatusCallback(attachment.messageKey, attachment.id, attachment.size, ActiveSyncStandIn.NO_SERVER, 0)
        return ActiveSyncStandIn.NO_SERVER
    }

    /**
     * Nothing runs in the background, so there is nothing to stop.
     */
    override fun forceStop() {}
}
