package com.brivirix.hd3.domain.model

/** A Gmail label on a message, as uploaded to the server. */
data class GmailLabel(
    val labelId: String,
    val accountId: Long,
    val mailboxId: Long,
    val displayName: String?,
    val visibility: Int,
    val changeType: ChangeType,
)
