/*
 * Loads attachments in the background or the foreground and reports message id, size, status and
 * progress through LoadCallback. Processing brackets each load with beginProcessing and
 * endProcessing by attachment id. beginProcessing may receive a LoadAttachment whose stop can be
 * called on that load.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.http.CommandAlarm

interface AttachmentDownloadStore {
    fun isDownloading(attachmentId: Long): Boolean
    fun loadAttachment(attachmentId: Long, commandAlarm: CommandAlarm, background: Boolean, callback: LoadCallback, processing: Processing)

    fun interface LoadCallback {
        fun loadAttachmentStatus(messageId: Long, attachmentId: Long, size: Long, status: Int, progress: Int)
    }

    interface Processing {
        fun beginProcessing(attachmentId: Long, sync: LoadAttachment?): Boolean
        fun endProcessing(attachmentId: Long): Boolean
    }

    interface LoadAttachment {
        fun stop()
    }
}
