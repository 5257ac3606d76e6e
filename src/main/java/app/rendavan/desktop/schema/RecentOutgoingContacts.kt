/*
 * One row of RecentOutgoingContacts, with a nullable display name and timestamp.
 */
package app.rendavan.desktop.schema

data class RecentOutgoingContacts(
  val _id: Long,
  val accountId: Long,
  val displayName: String?,
  val emailAddress: String,
  val timestamp: Long?,
)
