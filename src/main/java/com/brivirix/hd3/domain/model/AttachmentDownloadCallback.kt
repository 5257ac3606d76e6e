/*
 * A fun interface, so callers can pass a lambda taking ids, size, status and progress.
 */
package com.brivirix.hd3.domain.model

/** Told of an attachment download's status and progress (percent). */
fun interface AttachmentDownloadCallback {
    fun onAttachmentStatus(messageKey: Long, attachmentId: Long, attachmentSize: Long, status: Int, progress: Int)
}
