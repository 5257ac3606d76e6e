/*
 * Carries a non-null numeric id with a server id and display name, each of which may be null.
 */
package app.rendavan.desktop.schema

data class ForServerIdAndDisplayName(
    val _id: Long,
    val serverId: String?,
    val displayName: String?,
)
