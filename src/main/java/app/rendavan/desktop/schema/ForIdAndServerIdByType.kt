/*
 * Has the same fields as ForIdAndServerId, yet instances of the two never compare equal.
 */
package app.rendavan.desktop.schema

data class ForIdAndServerIdByType(
    val _id: Long,
    val serverId: String?
)
