/*
 * Holds one immutable row of ten per-message values, where only _id is required and every other
 * property may be null.
 */
package app.rendavan.desktop.schema

/**
 * Equality, hashing and copy cover all ten properties.
 */
data class SelectLocalMessageInfoOnDeletes(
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
