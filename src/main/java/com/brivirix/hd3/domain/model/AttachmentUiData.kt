package com.brivirix.hd3.domain.model

/** An attachment as the attachment search lists it, with its message's sender, date and subject. */
data class AttachmentUiData(
    val attachment: Long,
    val name: String,
    val senderName: String?,
    val emailAddress: String,
    val date: Long,
    val size: Long,
    val canExecuteViaOleVerb: Boolean,
    val mailboxId: Long,
    val messageId: Long,
    val event: String?,
    val sourceDetails: EmailFile?,
    val eventId: Long,
    val accountId: Long,
    val type: AttachmentUiType,
    val subject: String?,
    val conversationId: String?,
)
