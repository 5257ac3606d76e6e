/*
 * Carries eleven values: _id, type, flags and shareFlags are required, and the other seven may be
 * null.
 */
package app.rendavan.desktop.schema

data class ForMailboxInfo(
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
    val color: Long?,
)
