/*
 * Holds an attendee's email and name, either of which may be null.
 */
package app.rendavan.desktop.schema.attendees

data class GetEventAttendees(
    val attendeeEmail: String?,
    val attendeeName: String?,
)
