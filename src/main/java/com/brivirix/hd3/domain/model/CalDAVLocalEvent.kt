package com.brivirix.hd3.domain.model

/** What a CalDAV upload needs of an event: UID, start, time zone, and for an exception its original instance. */
data class CalDAVLocalEvent(
    val eventId: Long,
    val uid: String?,
    val dtStart: Long,
    val allDay: Boolean,
    val timezone: String,
    val originalInstanceTime: Long,
    val originalAllDay: Boolean,
)
