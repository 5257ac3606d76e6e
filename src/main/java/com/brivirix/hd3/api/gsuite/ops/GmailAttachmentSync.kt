/*
 * Looks up the attachment's message to get its Gmail id, fetches the attachment body in one call,
 * decodes it, and writes it through the file manager. Progress 1 is reported before the fetch and
 * 100 after the save. forceStop sets a flag that is checked between the fetch and the save.
 */
package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.AttachmentDownloadCallback
import com.brivirix.hd3.domain.model.AttachmentDownloader
import java.io.ByteArrayInputStream

/** Downloads an attachment of a Gmail message (its location is Gmail's attachment id) into the attachment store. */
class GmailAttachmentSync(
    context: Context,
    account: AccountEntity,
    commandAlarm: CommandAlarm?,
    private val callback: AttachmentDownloadCallback?,
    domainFactory: DomainFactory,
) : GoogleOperation(context, account, commandAlarm, domainFactory), AttachmentDownloader {
    /**
     * Set by forceStop from another thread, and read only once, after the whole body has arrived.
     */
    @Volatile
    private var aborted = false

    override fun doStatusCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, status: Int, progress: Int) {
        callback?.onAttachmentStatus(messageKey, attachmentId, attachmentSize, status, progress)
    }

    override fun doProgressCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, progress: Int) {
        // Progress reports always carry status 1.
        doStatusCallback(messageKey, attachmentId, attachmentSize, 1, progress)
    }

    override fun download(attachment: AttachmentEntity, background: Boolean): Int {
        // A missing message or a null location fails before any callback or request.
        val message = domainFactory.messageRepository.getViewMessage(attachment.messageKey) ?: return FAILED
        val attachmentId = attachment.location ?: return FAILED
        return try {
            doProgressCallback(attachment.messageKey, attachment.id, attachment.size, 1)
            val data = gmail().users().messages().attachments().get(ME, message.serverId, attachmentId).execute().decodeData()
            // The downloaded bytes are dropped and nothing is saved.
            if (aborted) return ABORTED
            domainFactory.fileManager.saveAttachment(ByteArrayInputStream(data), attachment)
            doProgressCallback(attachment.messageKey, attachment.id, attachment.size, 100)
            0
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("attachment %d failed: %s", attachment.id, e.toString())
            FAILED
        }
    }

    override fun forceStop() {
        aborted = true
    }

    private companion object {
        const val FAILED = 65666
        const val ABORTED = 131086
    }
}
