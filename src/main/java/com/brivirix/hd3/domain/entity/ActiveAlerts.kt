/*
 * A read-only row that pairs an alert's id, state and alarm time with its event's times, title,
 * location, recurrence rule and account.
 */
package com.brivirix.hd3.domain.entity

interface ActiveAlerts {
    val id: Long
    val eventId: Long
    val state: Long
    val alarmTime: Long
    val begin: Long
    val end: Long
    val title: String?
    val eventLocation: String?
    val selfAttendeeStatus: Long
    val allDay: Boolean
    val snippet: String?
    val shareFlags: Long
    val accessLevel: Long
    val mailboxKey: Long?
    val accountKey: Long?
    val rrule: String?
    val organizer: String?
    val accountName: String?
}
