/*
 * Mirrors the other two row types field for field; destructuring yields _id first and srvMessageId
 * last.
 */
package app.rendavan.desktop.schema

data class SelectLocalMessageInfoByTimestamp(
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
