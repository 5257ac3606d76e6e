/*
 * Immutable value record pairing an alarm time with one event's fields.
 */
package com.brivirix.hd3.data.repository.calendar

/**
 * Equality and hashing compare all eight constructor fields.
 */
data class Alarm(
    val myAlarmTime: Long,
    val eventId: Long,
    val begin: Long,
    val end: Long,
    val title: String?,
    val allDay: Boolean,
    val method: Long,
    val minutes: Long
)
