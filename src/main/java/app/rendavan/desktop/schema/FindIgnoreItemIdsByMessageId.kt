/*
 * Has the same two fields as FindIgnoreItemIdsByConversationId but is a distinct type, so
 * instances never compare equal.
 */
package app.rendavan.desktop.schema

data class FindIgnoreItemIdsByMessageId(
  val unifiedIgnoreTaskIds: String?,
  val unifiedIgnoreEventIds: String?,
)
