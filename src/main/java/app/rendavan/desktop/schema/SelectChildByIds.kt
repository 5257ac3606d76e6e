/*
 * Bundles a required id, type and flags with a nullable serverId and displayName.
 */
package app.rendavan.desktop.schema

data class SelectChildByIds(
    val _id: Long,
    val type: Long,
    val serverId: String?,
    val displayName: String?,
    val flags: Long,
)
