/*
 * Holds the same fields as SelectChildByIds but is a separate type, so the two never compare
 * equal.
 */
package app.rendavan.desktop.schema

data class SelectChildFoldersByParentKey(
    val _id: Long,
    val type: Long,
    val serverId: String?,
    val displayName: String?,
    val flags: Long,
)
