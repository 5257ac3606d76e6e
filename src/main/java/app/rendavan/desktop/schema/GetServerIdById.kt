/*
 * Wraps one optional serverId; destructuring yields just that nullable string.
 */
package app.rendavan.desktop.schema

data class GetServerIdById (
  val serverId: String?,
)
