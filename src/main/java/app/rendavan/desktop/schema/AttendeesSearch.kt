/*
 * Mirrors Attendees field for field, but as a distinct data class its instances never equal an
 * Attendees instance.
 */
package app.rendavan.desktop.schema

data class AttendeesSearch(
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
