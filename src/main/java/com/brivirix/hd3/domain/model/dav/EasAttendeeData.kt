package com.brivirix.hd3.domain.model.dav

/**
 * An attendee of an event in the form ActiveSync uses: name, address, relationship (2 organizer),
 * attendee type and response status.
 */
data class EasAttendeeData(
    var name: String?,
    val email: String?,
    val relationShip: Int,
    val attendeeType: Int,
    var attendeeStatus: Int
)
