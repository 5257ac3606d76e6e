/*
 * Same fields as the AirSync event holder, except that the payload is an iCalendar event bundled
 * with its exceptions.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.api.imap.worker.converter.ICalEventWithExceptions

data class RemoteCalendarEventWithICal(
    val serverId: String,
    val eTag: String,
    val scheduleTag: String?,
    val eventWithExceptions: ICalEventWithExceptions,
    val calendarId: Long,
    val mailboxId: Long,
    val accountId: Long
)
