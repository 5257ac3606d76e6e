package app.rendavan.desktop.schema

/**
 * A stored suggestion; every field except _id may be null.
 */
data class RecentSuggestion(
  val _id: Long,
  val suggestionData: String?,
  val query: String?,
  val timestamp: Long?,
  val kind: Long?,
)
