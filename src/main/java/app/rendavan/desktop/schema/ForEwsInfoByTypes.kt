/*
 * Groups eight values; only _id, flags and shareFlags can never be null.
 */
package app.rendavan.desktop.schema

data class ForEwsInfoByTypes(
    val _id: Long,
    val syncInterval: Long?,
    val displayName: String?,
    val serverId: String?,
    val flags: Long,
    val syncResult: String?,
    val shareFlags: Long,
    val syncErrorDetails: String?
)
