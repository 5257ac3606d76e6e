/*
 * Holds one calendar instance's alert, event and calendar values as an immutable data class, so
 * equality and copy cover all seventeen constructor values.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.CalendarInstanceAlertsEntity

/**
 * Only id, begin, end, eventId and rRule override CalendarInstanceAlertsEntity members, while
 * minutes, title, eventLocation, rRule and calendarColor may be null.
 */
data class CalendarInstanceAlertsProxy(
    override val id: Long,
    override val begin: Long,
    override val end: Long,
    val alarmTime: Long,
    val creationTime : Long,
    val receivedTime : Long,
    val notifyTime: Long,
    val state: Long,
    val minutes: Long?,
    override val eventId: Long,
    val title: String?,
    val eventLocation: String?,
    val allDay: Boolean,
    override val rRule: String?,
    val hasAlarm: Boolean,
    val calendarId: Long,
    val calendarColor: Long?
) : CalendarInstanceAlertsEntity
