/*
 * A mutable row for one calendar, holding its links to an account and a mailbox, its display name
 * and colour, access level, visibility and sync switches, reminder and attendee limits, and the
 * sharer's details. Most fields are nullable; only id, visible, sync_events, canOrganizerRespond,
 * deleted, shareFlags and extraFlags are not.
 */
package com.brivirix.hd3.domain.entity

interface CalendarEntity {
    var id: Long
    var accountName: String?
    var accountType: String?
    var syncId: String?
    var mailboxKey: Long?
    var accountKey: Long?
    var capabilities: Long?
    var dirty: Long?
    var mutators: String?
    var name: String?
    var calendarDisplayName: String?
    var calendarColor: Long?
    var calendarColorIndex: String?
    var calendarAccessLevel: Long?
    var visible: Long
    var sync_events: Long
    var calendarLocation: String?
    var calendarTimezone: String?
    var ownerAccount: String?
    var isPrimary: Long?
    var canOrganizerRespond: Long
    var canModifyTimeZone: Long?
    var canPartiallyUpdate: Long?
    var maxReminders: Long?
    var allowedReminders: String?
    var allowedAvailability: String?
    var allowedAttendeeTypes: String?
    var deleted: Long
    var shareFlags: Long
    var sharerName: String?
    var sharerEmailAddress: String?
    var extraFlags: Long
}
