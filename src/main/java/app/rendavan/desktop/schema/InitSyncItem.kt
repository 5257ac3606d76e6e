package app.rendavan.desktop.schema

// Server item of a mailbox, keyed by mailbox and account.
data class InitSyncItem(
    val _id: Long,
    val mailboxKey: Long,
    val accountKey: Long,
    val serverId: String
)
