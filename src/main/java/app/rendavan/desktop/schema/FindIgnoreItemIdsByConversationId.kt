/*
 * Holds two nullable strings, unifiedIgnoreTaskIds and unifiedIgnoreEventIds, and either may be
 * null.
 */
package app.rendavan.desktop.schema

data class FindIgnoreItemIdsByConversationId(
  val unifiedIgnoreTaskIds: String?,
  val unifiedIgnoreEventIds: String?,
)
