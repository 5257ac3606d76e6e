/*
 * Holds the same sixteen properties, with the same types and order, as
 * ForChangeDataByAccountAndServerId, but as a separate type.
 */
package app.rendavan.desktop.schema

/**
 * As distinct data classes, an instance never equals one of the other class, even with identical
 * values; only _id and flagReminder are non-null.
 */
data class ForChangeDataByMailboxAndServerId(
    val _id: Long,
    val flagRead: Long?,
    val mailboxKey: Long?,
    val syncServerId: String?,
    val flags: Long?,
    val categories: String?,
    val lastReplyTime: Long?,
    val flagFavorite: Long?,
    val flagReminder: Long,
    val flags2: Long?,
    val flagSubject: String?,
    val flagType: String?,
    val subject: String?,
    val historyId: Long?,
    val messageType: Long?,
    val timeStamp: Long?
)
