package com.brivirix.hd3.domain.model.fulllupdater

/**
 * What a full message update refreshes: the attachments, their in-app encryption and the meeting
 * type.
 */
class UpdaterConfigure(
    val isRefreshAttachment: Boolean,
    val isUseAttachmentEncryption: Boolean,
    val isRefreshMeetingType: Boolean
)
