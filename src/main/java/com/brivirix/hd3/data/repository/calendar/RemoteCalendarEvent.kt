/*
 * Holds one server event's AirSync payload, its eTag and nullable schedule tag, and the calendar,
 * mailbox and account ids it belongs to.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.api.base.protocol.namespace.AirSync.ApplicationDataElement

data class RemoteCalendarEvent(
    val serverId: String,
    val eTag: String,
    val scheduleTag: String?,
    val data: ApplicationDataElement,
    val calendarId: Long,
    val mailboxId: Long,
    val accountId: Long
)
