/*
 * A fun interface; a lambda receiving the copied byte count serves.
 */
package com.brivirix.hd3.domain.model

/** Told how many bytes of an attachment have been copied; returning false stops the copy. */
fun interface AttachmentDownloadListener {
    fun onAttachmentCopy(count: Long): Boolean
}
