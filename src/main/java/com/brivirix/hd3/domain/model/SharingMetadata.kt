package com.brivirix.hd3.domain.model

/** An EWS calendar sharing invitation: who shares, and the folder shared. */
data class SharingMetadata(
    val initiatorName: String?,
    val initiatorSmtpAddress: String?,
    val invitationFolderId: String?,
)
