/*
 * Holds one immutable record of eleven fields; only _id, type, flags and shareFlags are never
 * null.
 */
package app.rendavan.desktop.schema

data class ForMailboxInfoOnlyMailByAccountId(
    val _id: Long,
    val displayName: String?,
    val serverId: String?,
    val parentServerId: String?,
    val parentKey: Long?,
    val type: Long,
    val accountKey: Long?,
    val flags: Long,
    val shareFlags: Long,
    val folderPermission: String?,
    val color: Long?
)
