package com.brivirix.hd3.domain.entity

import android.content.ContentValues
import android.net.Uri
import com.brivirix.hd3.domain.model.virtual.Attachment
import com.brivirix.hd3.domain.repository.AttachmentRepository

/**
 * The attachment as the message views show it. A content uri whose file is gone is dropped, so the
 * view offers the download again.
 */
fun AttachmentEntity.toAttachment(repository: AttachmentRepository): Attachment {
    val storedUri = contentUri?.takeIf { repository.exist(Uri.parse(it)) }
    return Attachment(
        id = id,
        location = location,
        name = fileName,
        size = size,
        contentType = mimeType,
        uiState = uiState,
        flags = flags,
        downloadedSize = uiDownloadedSize.toLong(),
        contentUri = storedUri,
        originId = originId,
        serverId = ewsAttachmentId,
        cachedFileUri = cachedFileUri,
        isInline = !contentId.isNullOrEmpty(),
        contentId = contentId,
        eventKey = eventKey,
        attachmentSource = attachmentSource
    )
}

/** The contact's row values of the RawContacts table, as the contacts provider stores them. */
fun ContactEntity.toContentValue(): ContentValues = ContentValues().apply {
    put("mailboxKey", mailboxKey)
    put("accountKey", accountKey)
    put("serverId", serverId)
    put("ewsChangeKey", changeKey)
    put("etag", etag)
    put("syncDirty", syncDirty.toLong())
    put("isDeleted", isDeleted().toLong())
    put("status", status.toLong())
    put("tryCount", tryCount.toLong())
    put("syncFlags", syncFlags.toLong())
    put("flagsLoad", flagsLoad.toLong())
    put("clientId", clientId?.toLong())
    put("categories", categories)
    put("pictureBytes", pictureBytes)
    put("pictureUrl", pictureUrl)
    put("pictureSize", pictureSize)
    put("display_name", displayName)
    put("display_name_alt", displayNameAlt)
    put("sort_key", sortKey)
    put("sort_key_alt", sortAltKey)
    put("flags", flags.toLong())
    put("custom_ringtone", customRingtone)
    put("starred", if (favorite) 1L else 0L)
    put("ldapContactSyncTime", ldapContactSyncTime)
    put("ldapContact", ldapContact)
    put("hasPhone", if (hasPhone) 1L else 0L)
    put("hasEmail", if (hasEmail) 1L else 0L)
    put("fileAs", fileAs)
    put("jsonData", jsonData)
    put("diffJsonData", diffJsonData)
    put("extraData", extraData?.toJson())
}
