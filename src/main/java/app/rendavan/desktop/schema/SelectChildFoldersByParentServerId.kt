/*
 * Matches SelectChildFoldersByParentKey without flags, and equality compares all four properties.
 */
package app.rendavan.desktop.schema

data class SelectChildFoldersByParentServerId(
    val _id: Long,
    val type: Long,
    val serverId: String?,
    val displayName: String?,
)
