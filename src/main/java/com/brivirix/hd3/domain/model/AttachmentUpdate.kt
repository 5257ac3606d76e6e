package com.brivirix.hd3.domain.model

/** New stored values of an attachment once its content is saved locally. */
data class AttachmentUpdate(
    val contentUri: String?,
    val contentId: String?,
    val size: Long,
    val downloadSize: Long,
    val uiState: Int,
    val flags: Int,
)
