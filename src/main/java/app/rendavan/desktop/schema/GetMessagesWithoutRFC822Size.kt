/*
 * Immutable record with a required _id; syncServerId and mailboxKey may be null, and equality
 * compares all three.
 */
package app.rendavan.desktop.schema

data class GetMessagesWithoutRFC822Size (
  val _id: Long,
  val syncServerId: String?,
  val mailboxKey: Long?,
)
