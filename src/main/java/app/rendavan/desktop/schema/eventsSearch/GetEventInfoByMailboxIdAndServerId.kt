/*
 * Pairs a required _id with nullable etag and extendJsonData strings.
 */
package app.rendavan.desktop.schema.eventsSearch

data class GetEventInfoByMailboxIdAndServerId (
  val _id: Long,
  val etag: String?,
  val extendJsonData: String?
)
