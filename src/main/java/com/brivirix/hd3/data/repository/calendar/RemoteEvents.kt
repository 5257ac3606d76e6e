/*
 * Groups a list of event entities under one server id, its tags, and the calendar, mailbox and
 * account ids.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.domain.entity.EventEntity

data class RemoteEvents(
    val serverId: String,
    val eTag: String,
    val scheduleTag: String?,
    val eventList: List<EventEntity>,
    val calendarId: Long,
    val mailboxId: Long,
    val accountId: Long
)
