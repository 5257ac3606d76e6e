/*
 * Declares a download that returns a status code, two reporting methods keyed by message,
 * attachment and size, and forceStop.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.AttachmentEntity

/** Downloads one attachment from the server, reporting status and progress on the way. */
interface AttachmentDownloader {
    fun doStatusCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, status: Int, progress: Int)
    /**
     * Unlike doStatusCallback, carries progress without a status.
     */
    fun doProgressCallback(messageKey: Long, attachmentId: Long, attachmentSize: Long, progress: Int)

    /** Returns the result status code of the download. */
    fun download(attachment: AttachmentEntity, background: Boolean): Int
    fun forceStop()
}
