package com.brivirix.hd3.domain.model.ews

/**
 * The folder an EWS streaming subscription watches, and the subscription once it is open.
 */
data class EWSStreamingNotificationParams(
    val accountId: Long,
    val mailboxId: Long,
    val serverId: String?,
    val subscriptionId: String?
)
