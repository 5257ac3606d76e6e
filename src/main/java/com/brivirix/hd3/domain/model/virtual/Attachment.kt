package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.model.AttachmentUiType
import com.brivirix.hd3.domain.status.ui.AttachmentSource

/**
 * An attachment as the message and compose views show it. [location] is its part number in the
 * message; the content URIs point at the stored file, its cached copy and a copy made for sharing.
 */
class Attachment(
    val id: Long = -1L,
    val location: String? = null,
    val name: String? = null,
    val size: Long = 0L,
    val contentType: String? = null,
    val filePath: String? = null,
    val uiState: Int = 0,
    val flags: Int = 0,
    val downloadedSize: Long = 0L,
    val contentUri: String? = null,
    val cacheContentUri: String? = null,
    val contentCopyUri: String? = null,
    val resourceUri: String? = null,
    val originId: String? = null,
    val encryptFlags: Int = 0,
    val serverId: String? = null,
    val downloadFailureReason: Int = 0,
    val thumbnailUri: String? = null,
    val cachedFileUri: String? = null,
    val providerData: String? = null,
    val isInline: Boolean = false,
    val contentId: String? = null,
    val isEncrypted: Boolean = false,
    val uiStateDescription: String? = null,
    val eventKey: Long = 0L,
    val messageId: String? = null,
    val attachmentSource: AttachmentSource = AttachmentSource.Server,
    val uiType: AttachmentUiType = AttachmentUiType.Email
) {
    /** The same attachment numbered [partId] in its message. */
    fun copy(partId: Int): Attachment = Attachment(
        id, partId.toString(), name, size, contentType, filePath, uiState, flags, downloadedSize, contentUri,
        cacheContentUri, contentCopyUri, resourceUri, originId, encryptFlags, serverId, downloadFailureReason,
        thumbnailUri, cachedFileUri, providerData, isInline, contentId, isEncrypted, uiStateDescription, eventKey,
        messageId, attachmentSource, uiType
    )
}
