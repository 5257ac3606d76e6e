/*
 * Holds a single nullable Long historyId, so callers must handle null.
 */
package app.rendavan.desktop.schema

data class FindGmailHistoryIdMessageByServerId(
  val historyId: Long?,
)
