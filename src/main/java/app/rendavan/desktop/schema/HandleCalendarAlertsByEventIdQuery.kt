/*
 * Carries one result row of the calendar-alert lookup by event id: ids, times and state are
 * non-null Long, while minutes, title, eventLocation, rrule and calendarColor may be null.
 */
package app.rendavan.desktop.schema

public data class HandleCalendarAlertsByEventIdQuery(
  public val _id: Long,
  public val eventId: Long,
  public val begin: Long,
  public val `end`: Long,
  public val alarmTime: Long,
  public val creationTime: Long,
  public val receivedTime: Long,
  public val notifyTime: Long,
  public val state: Long,
  public val minutes: Long?,
  public val title: String?,
  public val eventLocation: String?,
  public val allDay: Long,
  public val rrule: String?,
  public val hasAlarm: Long,
  public val calendarId: Long,
  public val calendarColor: Long?,
)
