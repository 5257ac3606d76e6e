/*
 * Converts attachments in both directions between AttachmentEntity and the schema Attachment row.
 * toEntity passes fields by position, widening Int fields with toLong and storing attachmentSource
 * as its ordinal. attachmentMapper rebuilds an AttachmentProxy from the row's columns, defaulting
 * null size to 0L and null keys to -1L, and turns the stored ordinal back into an
 * AttachmentSource.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Attachment
import com.brivirix.hd3.data.extension.convertInt
import com.brivirix.hd3.data.model.AttachmentProxy
import com.brivirix.hd3.domain.entity.AttachmentEntity
import com.brivirix.hd3.domain.status.ui.AttachmentSource

/**
 * Argument order must match the Attachment constructor and the parameter order of
 * attachmentMapper; attachmentSource is written as its enum ordinal.
 */
fun AttachmentEntity.toEntity(): Attachment {
    return Attachment(
        id,
        fileName,
        mimeType,
        size,
        contentId,
        contentUri,
        messageKey,
        location,
        encoding,
        content,
        flags.toLong(),
        contentBytes,
        accountKey,
        uiState.toLong(),
        uiDestination.toLong(),
        uiDownloadedSize.toLong(),
        eventKey,
        cachedFileUri,
        ewsAttachmentId,
        synapKey,
        webUrl,
        attachmentSource.ordinal.toLong(),
        originId,
    )
}

/**
 * Builds an AttachmentProxy but exposes it only as AttachmentEntity.
 */
fun attachmentMapper(
    _id: Long,
    fileName: String?,
    mimeType: String?,
    size: Long?,
    contentId: String?,
    contentUri: String?,
    messageKey: Long?,
    location: String?,
    encoding: String?,
    content: String?,
    flags: Long?,
    content_bytes: ByteArray?,
    accountKey: Long?,
    uiState: Long?,
    uiDestination: Long?,
    uiDownloadedSize: Long?,
    eventKey: Long?,
    cachedFile: String?,
    ewsAttachmentId: String?,
    synapKey: String?,
    webUrl: String?,
    attachmentSource: Long?,
    originId: String?,
): AttachmentEntity {
    return AttachmentProxy().apply {
        id = _id
        this.fileName = fileName
        this.mimeType = mimeType
        // A null size becomes 0L, while null key columns below (message, account, event) become
        // -1L.
        this.size = size ?: 0L
        this.contentId = contentId
        this.contentUri = contentUri
        this.messageKey = messageKey ?: -1L
        this.location = location
        this.encoding = encoding
        this.content = content
        // Nullable Long columns go through convertInt, whose handling of null is defined in that
        // extension.
        this.flags = flags.convertInt()
        this.contentBytes = content_bytes
        this.accountKey = accountKey ?: -1L
        this.uiState = uiState.convertInt()
        this.uiDestination = uiDestination.convertInt()
        this.uiDownloadedSize = uiDownloadedSize.convertInt()
        this.eventKey = eventKey ?: -1L
        this.cachedFileUri = cachedFile
        this.ewsAttachmentId = ewsAttachmentId
        this.synapKey = synapKey
        this.webUrl = webUrl
        // The stored ordinal indexes directly into values(), so a stored 2 selects the third
        // constant; a number outside the enum's range throws ArrayIndexOutOfBoundsException, and
        // reordering the constants changes which source existing rows map to.
        this.attachmentSource = AttachmentSource.values()[attachmentSource.convertInt()]
        this.originId = originId
    }
}
