/*
 * Has the same three properties as GetMessagesWithoutRFC822Size but is a distinct type, so
 * instances of the two never compare equal.
 */
package app.rendavan.desktop.schema

data class GetMessagesWithoutRFC822SizeWithPagination (
  val _id: Long,
  val syncServerId: String?,
  val mailboxKey: Long?,
)
