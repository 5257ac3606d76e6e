/*
 * Holds one EventsRawTimes row: its id, the owning event's id and four nullable time strings.
 */
package app.rendavan.desktop.schema

public data class EventsRawTimes(
  public val _id: Long,
  public val eventId: Long,
  public val dtstart_2445: String?,
  public val dtend_2445: String?,
  public val original_instance_time_2445: String?,
  public val last_date_2445: String?,
)
