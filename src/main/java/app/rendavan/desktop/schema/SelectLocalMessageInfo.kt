/*
 * Immutable message row compared by value; _id is never null, while each other column may be null.
 */
package app.rendavan.desktop.schema

data class SelectLocalMessageInfo(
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
