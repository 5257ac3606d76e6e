/*
 * Holds an immutable record of sixteen values; Kotlin generates equals, hashCode, toString, copy
 * and componentN functions from these constructor properties.
 */
package app.rendavan.desktop.schema

/**
 * Only _id and flagReminder are non-null; every other property may be null, so readers must handle
 * missing values.
 */
data class ForChangeDataByAccountAndServerId(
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
