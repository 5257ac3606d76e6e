/*
 * A single-method interface, so a Kotlin lambda can report upload progress.
 */
package com.brivirix.hd3.domain.model

/** Told how much of a file upload has been sent. */
fun interface FileUploadProgressCallback {
    fun onProgress(sentBytes: Long, totalBytes: Long)
}
