/*
 * Has the same two nullable fields as the attendees package type, but is a separate type.
 */
package app.rendavan.desktop.schema.attendeesSearch

data class GetEventAttendees(
    val attendeeEmail: String?,
    val attendeeName: String?,
)
