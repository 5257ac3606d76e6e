/*
 * Bundles a required Long _id with nine nullable flag, timestamp, category and identifier values
 * in one immutable data-class record.
 */
package app.rendavan.desktop.schema.message

data class SelectLocalMessageInfoByTimestampAndServerId(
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
