/*
 * One attendee of an event, linked by eventId; every field except id may be null.
 */
package com.brivirix.hd3.domain.entity

interface AttendeeEntity {
    var id: Long
    var eventId: Long?
    var attendeeName: String?
    var attendeeEmail: String?
    var attendeeStatus: Int?
    var attendeeRelationship: Int?
    var attendeeType: Int?
    var attendeeIdentity: String?
    var attendeeIdNamespace: String?
}
