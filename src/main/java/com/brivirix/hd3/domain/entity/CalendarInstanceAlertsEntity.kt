/*
 * A read-only row of an event occurrence's begin and end, with its recurrence rule.
 */
package com.brivirix.hd3.domain.entity

interface CalendarInstanceAlertsEntity {
    val id: Long
    val begin: Long
    val end: Long
    val eventId: Long
    val rRule: String?
}
