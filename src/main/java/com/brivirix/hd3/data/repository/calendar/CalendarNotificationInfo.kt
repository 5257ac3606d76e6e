package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.domain.notification.rule.NotificationSettingCallback

/**
 * Being a data class, equality and hashCode cover every field, so two infos for the same event
 * with different alertId or alarmTime are not equal. Text fields may be null, but rrule and
 * accountName may not.
 */
data class CalendarNotificationInfo(
        val eventName: String?,
        val location: String?,
        val description: String?,
        val startMillis: Long,
        val endMillis: Long,
        val eventId: Long,
        val eventColor: Int,
        val allDay: Boolean,
        val newAlert: Boolean,
        val notificationSetting: NotificationSettingCallback?,
        val accountKey: Long, // The account key of notification.
        val mailboxKey: Long, // The mailbox key of notification.
        val rrule: String, // The rrule string value for event.
        val accountName: String, // The account name for notification.
        val organizer: String?,
        val alertId: Long,
        val alarmTime: Long)
