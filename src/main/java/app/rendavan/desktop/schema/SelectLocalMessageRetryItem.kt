/*
 * Holds one immutable row of ten per-message values, with a non-null _id and every remaining
 * property nullable.
 */
package app.rendavan.desktop.schema

/**
 * Two instances are equal only when all ten properties match.
 */
data class SelectLocalMessageRetryItem(
    val _id: Long,
    val flagRead: Long?,
    val flagFavorite: Long?,
    val flagLoaded: Long?,
    val syncServerId: String?,
    val flags: Long?,
    val timeStamp: Long?,
    val categories: String?,
    val historyId: Long?,
    val srvMessageId: String?,
)
