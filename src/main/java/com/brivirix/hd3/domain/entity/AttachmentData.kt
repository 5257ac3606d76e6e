package com.brivirix.hd3.domain.entity

/** Where an attachment's data is and what state it is in, as stored back in one batch. */
data class AttachmentData(
    val id: Long,
    val location: String?,
    val contentUri: String?,
    val cachedFile: String?,
    val flags: Int?,
    val uiSave: Int?
)
