package com.brivirix.hd3.domain.model

import android.net.Uri

/**
 * An image shown in a message or signature body. [uri] is what the body's src names,
 * [contentUri] the local copy; flag bit 1 marks an image that has no content uri.
 */
data class InlineImage(
    val uri: Uri?,
    val contentUri: Uri?,
    val contentId: String?,
    val nameSafely: String?,
    val contentType: String?,
    val size: Long,
    val flags: Int,
)
