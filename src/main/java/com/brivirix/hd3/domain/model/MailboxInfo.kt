package com.brivirix.hd3.domain.model

/** The few mailbox columns that message lists and label matching need. */
data class MailboxInfo(
    val id: Long,
    val accountKey: Long,
    val type: Int,
    val name: String?,
    val serverId: String?,
    val flags: Int,
    val shareFlags: Int,
    val permission: String?,
    val color: Int,
)
