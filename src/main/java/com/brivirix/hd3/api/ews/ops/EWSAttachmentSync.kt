/*
 * Downloads a file attachment in four steps. It parses the owner item id and attachment id out of
 * the stored location, binds that item on the server, loads the matching file attachment and saves
 * it. Progress goes to the optional callback as status 1, at 1 and at 100 percent. forceStop sets
 * a volatile flag that is checked once, after the content is loaded and before anything is
 * written, so a stopped download writes nothing.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.EWSAttachmentUtils
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.AttachmentDownloadCallback
import com.brivirix.hd3.domain.model.AttachmentDownloader
import microsoft.exchange.webservices.data.core.service.item.Item
import microsoft.exchange.webservices.data.property.complex.FileAttachment
import microsoft.exchange.webservices.data.property.complex.ItemId
import java.io.ByteArrayInputStream

/** Downloads an attachment from the item that holds it on the EWS server into the attachment store. */
class EWSAttachmentSync(
    context: Context,
    account: AccountEntity,
    commandAlarm: CommandAlarm?,
    private val callback: AttachmentDownloadCallback?,
    domainFactory: DomainFactory,
) : EWSOperation(context, account, commandAlarm, domainFactory), AttachmentDownloader {
    @Volatile
    private var aborted = false

    /**
     * Forwards to the callback when one was given. With no callback, status reports are dropped.
     */
    override fun doStatusCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, status: Int, progress: Int) {
        callback?.onAttachmentStatus(messageKey, attachmentId, attachmentSize, status, progress)
    }

    override fun doProgressCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, progress: Int) {
        doStatusCallback(messageKey, attachmentId, attachmentSize, 1, progress)
    }

    override fun download(attachment: AttachmentEntity, background: Boolean): Int {
        val reference = EWSAttachmentUtils.FileReference(attachment.location)
        // A location without an owner or attachment id fails at once, before any progress report
        // or server call.
        val ownerId = reference.extractOwnerId() ?: return FAILED
        val attachmentId = reference.extractAttachmentId() ?: return FAILED
        return try {
            // 1 percent marks the start, before the item is bound.
            doProgressCallback(attachment.messageKey, attachment.id, attachment.size, 1)
            // Only file attachments are considered. An id not found among them returns FAILED from
            // inside the try, with no log entry.
            val file = Item.bind(service(), ItemId(ownerId)).attachments.items
                .filterIsInstance<FileAttachment>().firstOrNull { it.id == attachmentId } ?: return FAILED
            // The attachment list holds only metadata. load fetches the content bytes, which are
            // held whole in memory before saving.
            file.load()
            if (aborted) return ABORTED
            domainFactory.fileManager.saveAttachment(ByteArrayInputStream(file.content), attachment)
            doProgressCallback(attachment.messageKey, attachment.id, attachment.size, 100)
            SUCCESS
        } catch (e: Exception) {
            // Any server or storage error is logged with the attachment id and returned as FAILED.
            LogTimber.tag("EWS", account.id).w("attachment %d failed: %s", attachment.id, e.toString())
            FAILED
        }
    }

    override fun forceStop() {
        aborted = true
    }

    /**
     * FAILED and ABORTED are the codes download returns instead of SUCCESS.
     */
    private companion object {
        const val FAILED = 65666
        const val ABORTED = 131086
    }
}
