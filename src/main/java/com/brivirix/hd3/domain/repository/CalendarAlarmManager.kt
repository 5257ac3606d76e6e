/*
 * Declares the calendar alarm calls: checking, snoozing and scheduling the next alarm,
 * rescheduling missed ones, and timing the next notification refresh.
 */
package com.brivirix.hd3.domain.repository

interface CalendarAlarmManager {
    fun checkNextAlarm(removeAlarms: Boolean)
    fun snoozeScheduleAlarm(eventId: Long, snoozeTime: Long)
    fun runScheduleNextAlarm(removeAlarms: Boolean, calendarCache: CalendarCache, providerHelper: CalendarProviderHelper, first: Boolean)
    fun rescheduleMissedAlarms()
    fun scheduleNextAlarm()
    fun scheduleNextNotificationRefresh(alarmTime: Long)
}
