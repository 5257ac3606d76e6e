package com.brivirix.hd3.domain.model

/** A Microsoft Graph message's id in a mailbox and whether Graph marks it focused. */
data class GraphMeta(
    val id: Long,
    val accountKey: Long,
    val mailboxKey: Long,
    val graphId: String,
    val focused: Boolean,
    val internetMessageId: String?,
)
