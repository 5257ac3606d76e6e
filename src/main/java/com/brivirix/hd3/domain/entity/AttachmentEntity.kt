package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.utils.mime.mail.Part

interface AttachmentEntity {
    var cachedFileUri: String?
    var contentUri: String?
    val isAssociatedWithMessage: Boolean
    val isAssociatedWithEvent: Boolean
    var id: Long
    var fileName: String?
    var mimeType: String?
    var size: Long
    var contentId: String?
    var messageKey: Long
    var eventKey: Long
    var location: String?
    var encoding: String?
    var content: String?
    var flags: Int
    var contentBytes: ByteArray?
    var accountKey: Long
    var uiState: Int
    var uiDestination: Int
    var uiDownloadedSize: Int
    var originId: String?
    var richAttachment: String?
    var shouldCheckInline: Boolean
    var ewsAttachmentId: String?
    var synapKey: String?
    var webUrl: String?
    var part: Part?
}
