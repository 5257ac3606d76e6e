/*
 * Groups a required Long _id with five nullable strings: sync id, organizer, timezone, reconcileId
 * and extendJsonData.
 */
package app.rendavan.desktop.schema.eventsSearch

data class GetClientId (
  val _id: Long,
  val _sync_id: String?,
  val organizer: String?,
  val eventTimezone: String?,
  val reconcileId: String?,
  val extendJsonData: String?
)
