/*
 * Holds one attendee row as an immutable value; only _id is required, and every other column may
 * be null.
 */
package app.rendavan.desktop.schema

data class Attendees(
    val _id: Long,
    val eventId: Long?,
    val attendeeName: String?,
    val attendeeEmail: String?,
    val attendeeStatus: Long?,
    val attendeeRelationship: Long?,
    val attendeeType: Long?,
    val attendeeIdentity: String?,
    val attendeeIdNamespace: String?
)
