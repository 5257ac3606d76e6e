/*
 * Mutable record of one attendee of a calendar event: a relationship code and an optional email
 * address, name and type.
 */
package com.brivirix.hd3.domain.entity

interface ICalAttendeeEntity {
    var relationShip: Int
    var emailAddress: String?
    var name: String?
    var type: Int?
}
