/*
 * Immutable pair of a non-null _id and a nullable serverId, destructured in that order.
 */
package app.rendavan.desktop.schema

data class GetSyncIdAndMailboxId (
  val _id: Long,
  val serverId: String?,
)
