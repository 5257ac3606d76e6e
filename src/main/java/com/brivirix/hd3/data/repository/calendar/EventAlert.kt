package com.brivirix.hd3.data.repository.calendar

/** A snoozed alert row: its id, its event and the time it is due again. */
data class EventAlert(
    val id: Long,
    val eventId: Long,
    val alertTime: Long
)
