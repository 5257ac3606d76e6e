package com.brivirix.hd3.domain.model.dav

import android.net.Uri

/**
 * An attachment of an event, saved to a local file.
 */
data class EasAttachmentData(
    val fileName: String?,
    val fileUri: Uri?,
    val mimeType: String?,
    val size: String?
)
