/*
 * Has the same six fields as GetClientId: a non-null _id plus five nullable strings.
 */
package app.rendavan.desktop.schema.eventsSearch

data class GetEventInfo (
  val _id: Long,
  val _sync_id: String?,
  val organizer: String?,
  val eventTimezone: String?,
  val reconcileId: String?,
  val extendJsonData: String?
)
