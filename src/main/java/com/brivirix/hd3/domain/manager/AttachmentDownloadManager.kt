/*
 * Takes each attachment change as its id plus an Int of flags.
 */
package com.brivirix.hd3.domain.manager

/** Schedules the download of attachments whose state changed. */
interface AttachmentDownloadManager {
    fun attachmentChanged(attachmentId: Long, flags: Int)
}
