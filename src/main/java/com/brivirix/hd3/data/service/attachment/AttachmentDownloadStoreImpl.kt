/*
 * Starts background attachment downloads and tracks which attachment ids are in flight.
 * loadAttachment uses the DomainFactory repositories to resolve the attachment, its account and,
 * when the attachment is tied to a message, that message. Any missing piece ends the call with a
 * status sent to the callback. Otherwise it builds a downloader from AttachmentDownloaderFactory
 * and wraps the caller's Processing so that a shared synchronized set is updated around each task.
 * It then runs a LoadAttachmentImpl task on the ModernAsyncTask thread pool, and isDownloading
 * answers from that set.
 */
package com.brivirix.hd3.data.service.attachment

import android.content.Context

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.service.factory.AttachmentDownloaderFactory
import com.brivirix.hd3.data.utils.ModernAsyncTask
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore.LoadAttachment
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore.LoadCallback
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore.Processing
import com.brivirix.hd3.domain.model.AttachmentDownloadCallback

import java.util.Collections

class AttachmentDownloadStoreImpl constructor(
    val context: Context,
    val domainFactory: DomainFactory
) : AttachmentDownloadStore {

    /**
     * 다운로드 중인 첨부파일 ID.
     */
    private val runningAttachments: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())

    /**
     *当前附件下载状态回调。
     */
    private fun doStatusCallback(callback: LoadCallback?, messageId: Long, attachmentId: Long, size: Long, status: Int,
                                 value: Int) {
        // With a null callback the status is dropped; listener exceptions are logged so that
        // reporting an early exit never throws out of loadAttachment.
        if (callback == null) return
        try {
            callback.loadAttachmentStatus(messageId, attachmentId, size, status, value)
        } catch (e: Exception) {
            LogTimber.tag(TAG).e("RemoteException in loadAttachment: %s", e.message)
        }
    }

    override fun isDownloading(attachmentId: Long): Boolean {
        // True only between the wrapped beginProcessing and endProcessing of a task started by
        // this store, since those are the only places that add or remove ids.
        return runningAttachments.contains(attachmentId)
    }

    /**
     * Loads a single attachment in the background, reporting its status through the callback.
     */
    override fun loadAttachment(
        attachmentId: Long,
        commandAlarm: CommandAlarm,
        background: Boolean,
        callback: LoadCallback,
        processing: Processing
    ) {
        val attachmentRepository = domainFactory.attachmentRepository
        val accountRepository = domainFactory.accountRepository
        val messageRepository = domainFactory.messageRepository

        // These lookups run on the caller's thread before any task is queued; only the download
        // work runs on the pool.
        val attachment = attachmentRepository.getAttachment(attachmentId)
        if (attachment == null) {
            LogTimber.tag(TAG).d("Could not load attachment %d", attachmentId)
            // With no attachment row there is no message key, so -1 is reported as the message id
            // together with status 65553.
            doStatusCallback(callback, -1L, attachmentId,
                0, 65553, 0)
            return
        }

        val location = attachment.location
        if (location == null) {
            LogTimber.tag(TAG).d("Attachment %d lacks a location", attachmentId)
            // The attachment is known here, yet the message id is still reported as -1.
            doStatusCallback(callback, -1L, attachmentId,
                0, 65553, 0)
            return
        }

        val account = accountRepository.getAccount(attachment.accountKey)

        if (account == null) {
            LogTimber.tag(TAG).d("Attachment %d has bad account key %d", attachment.id, attachment.accountKey)

            // From this check on, the attachment's own message key is reported.
            doStatusCallback(callback, attachment.messageKey, attachmentId, 0,
                65553, 0)
            return
        }

        // Only attachments tied to a message need that message to exist; this path reports status
        // 65552 rather than the 65553 used for the earlier exits.
        if (attachment.isAssociatedWithMessage) {
            val message = messageRepository.getMessage(attachment.messageKey)
            if (message == null) {
                // The owning message no longer exists
                doStatusCallback(callback, attachment.messageKey, attachmentId, 0,
                    65552, 0)
                return
            }
        }

        // Downloader progress goes straight to the caller's callback, and an exception thrown by
        // the callback is printed instead of being passed into the download.
        val downloadNotification = AttachmentDownloadCallback { messageKey, attachmentId, attachmentSize, status, progress ->
            try {
                callback.loadAttachmentStatus(messageKey, attachmentId, attachmentSize, status, progress)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val downloader = AttachmentDownloaderFactory.createAttachmentDownloader(
            context, account, attachment, commandAlarm, domainFactory, downloadNotification)

        // The wrapper adds the id before delegating beginProcessing and removes it before
        // delegating endProcessing, so the set changes whatever the caller's Processing returns.
        val loadAttachmentTask = NxAttachmentSync.LoadAttachmentImpl(attachmentRepository, downloader, attachment,
                object : Processing {
                    override fun beginProcessing(attachmentId: Long, sync: LoadAttachment?): Boolean {
                        runningAttachments.add(attachmentId)
                        return processing.beginProcessing(attachmentId, sync)
                    }

                    override fun endProcessing(attachmentId: Long): Boolean {
                        runningAttachments.remove(attachmentId)
                        return processing.endProcessing(attachmentId)
                    }
                },
                background)

        // Returns at once; results reach the caller only through the callback.
        loadAttachmentTask.executeOnExecutor(ModernAsyncTask.THREAD_POOL_EXECUTOR)
    }
}
