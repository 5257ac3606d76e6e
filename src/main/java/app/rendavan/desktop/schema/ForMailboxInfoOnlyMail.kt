/*
 * Has the same eleven fields and nullability as ForMailboxInfo, but as a separate data class its
 * instances never equal a ForMailboxInfo.
 */
package app.rendavan.desktop.schema

data class ForMailboxInfoOnlyMail(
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
