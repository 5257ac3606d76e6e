/*
 * One upcoming-alarm row: timing, event id and title may be null, while allDay and method are
 * always set.
 */
package app.rendavan.desktop.schema

public data class GetUpcomingAlarms(
  public val myAlarmTime: Long?,
  public val eventId: Long?,
  public val begin: Long?,
  public val `end`: Long?,
  public val title: String?,
  public val allDay: Long,
  public val method: Long,
  public val minutes: Long?,
)
