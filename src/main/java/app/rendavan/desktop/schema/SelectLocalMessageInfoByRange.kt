/*
 * Same ten columns as SelectLocalMessageInfo but a distinct type, so instances of the two never
 * compare equal.
 */
package app.rendavan.desktop.schema

data class SelectLocalMessageInfoByRange(
  val _id: Long,
  val flagRead: Long?,
  val flagFavorite: Long?,
  val flagLoaded: Long?,
  val syncServerId: String?,
  val flags: Long?,
  val timeStamp: Long?,
  val categories: String?,
  val historyId: Long?,
  val srvMessageId: String?
)
