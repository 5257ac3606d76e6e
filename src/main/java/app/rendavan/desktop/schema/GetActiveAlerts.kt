/*
 * Carries one alert row as an immutable value, combining alert timing, event details, calendar
 * access fields and account identity.
 */
package app.rendavan.desktop.schema

data class GetActiveAlerts(
    val _id: Long,
    val eventId: Long,
    val state: Long,
    val alarmTime: Long,
    val minutes: Long?,
    val begin: Long,
    val end: Long,
    val title: String?,
    val eventLocation: String?,
    val selfAttendeeStatus: Long,
    val allDay: Long,
    val snippet: String?,
    val calendarId: Long,
    val shareFlags: Long,
    val accessLevel: Long,
    val mailboxKey: Long?,
    val categories: String?,
    val accountKey: Long?,
    val rrule: String?,
    val organizer: String?,
    val accountName: String?
)
