/*
 * Holds one active alert as an immutable value that implements ActiveAlerts, combining the alert's
 * timing with its event's details. Data-class equality and copy use every constructor property.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ActiveAlerts

/**
 * minutes, calendarId and categories are not in ActiveAlerts, so code that holds only the
 * interface cannot read them.
 */
data class ActiveAlertsProxy(
        override val id: Long,
        override val eventId: Long,
        override val state: Long,
        override val alarmTime: Long,
        val minutes: Long?,
        override val begin: Long,
        override val end: Long,
        override val title: String?,
        override val eventLocation: String?,
        override val selfAttendeeStatus: Long,
        override val allDay: Boolean,
        override val snippet: String?,
        val calendarId: Long,
        override val shareFlags: Long,
        override val accessLevel: Long,

        override val mailboxKey: Long?,
        val categories: String?,
        override val accountKey: Long?,
        override val rrule: String?,
        override val organizer: String?,
        override val accountName: String?,
) : ActiveAlerts
