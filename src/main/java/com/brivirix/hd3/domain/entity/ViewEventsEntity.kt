/*
 * Read-only event row where only id and calendarId are non-null. Times are Longs, the all-day and
 * deleted flags are Ints, and recurrence rules, dates, sync ids and extendJsonData stay as
 * strings.
 */
package com.brivirix.hd3.domain.entity

/** An event joined with its calendar, as the ViewEvents view reads it. */
interface ViewEventsEntity {
    val id: Long
    val status: Long?
    val dtstart: Long?
    val dtend: Long?
    val duration: String?
    val eventTimezone: String?
    val allDay: Int?
    val rrule: String?
    val rdate: String?
    val exrule: String?
    val exdate: String?
    val originalSyncId: String?
    val originalInstanceTime: Long?
    val calendarId: Long
    val extendJsonData: String?
    val deleted: Int?
    val syncId: String?
    val etag: String?
}
