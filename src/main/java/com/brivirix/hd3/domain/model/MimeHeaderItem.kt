package com.brivirix.hd3.domain.model

/** The header values of a MIME message that a stored message keeps. */
data class MimeHeaderItem(
    val messageHeader: String?,
    val messageId: String?,
    val inReplyTo: String?,
    val references: String?,
)
