/*
 * Pairs a required Long _id with a title that may be null.
 */
package app.rendavan.desktop.schema.eventsSearch

data class GetEventIdsAndTitlesByOriginalId (
  val _id: Long,
  val title: String?
)
