/*
 * Immutable value record: the data class supplies equals, hashCode, copy and componentN functions
 * in declaration order.
 */
package app.rendavan.desktop.schema

data class GetMessageDetails (
  val protocol: String?,
  val viewMailboxKey: Long?,
  val accountKey: Long,
  val flags: Long?,
  val flagRead: Long?,
  val flagFavorite: Long?,
  val flagStartDate: Long,
  val flagDueDate: Long,
  val flagCompleteDate: Long,
  val flagReminder: Long,
  val categories: String?,
  val subject: String?,
  val flagSubject: String?,
  val flagType: String?,
  val flags_: Long?,
  val protocolType: Long,
)
