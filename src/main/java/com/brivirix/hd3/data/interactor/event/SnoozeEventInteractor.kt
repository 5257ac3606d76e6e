/*
 * Snoozes one calendar alert on the IO dispatcher and returns whether it was found. After a lookup
 * by event and alert id, the alert is moved to a new time in the provider, an alarm is scheduled
 * for that same time, and the alert notification is refreshed. The refresh also runs on both early
 * false returns.
 */
package com.brivirix.hd3.data.interactor.event

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.CalendarAlertManager
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarProviderHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SnoozeEventInteractor(
    domainFactory: DomainFactory
) {
    private val calendarProvider: CalendarProviderHelper = domainFactory.calendarProvider
    private val calendarAlarmManager: CalendarAlarmManager = domainFactory.calendarAlarmManager
    private val calendarAlertManager: CalendarAlertManager = domainFactory.calendarAlertManager

    suspend operator fun invoke(
        eventId: Long,
        snoozeTime: Long,
        alertId: Long?
    ) = withContext(Dispatchers.IO) {
        if (alertId == null) {
            LogTimber.tag(TAG).debugLog("[Snooze] alertId is null [$eventId, $snoozeTime, alertId:$alertId]")
            calendarAlertManager.updateAlertNotification()
            return@withContext false
        }

        val alerts = calendarProvider.queryCalendarAlertsByEventIdAndAlertId(eventId, alertId)
        val alert = alerts.firstOrNull()
        if (alert == null) {
            LogTimber.tag(TAG).debugLog("[Snooze]Could not find alert for event [%d], snoozeTime[%d]", eventId, snoozeTime)
            calendarAlertManager.updateAlertNotification()
            return@withContext false
        }

        // snoozeTime is an offset from now in the milliseconds of currentTimeMillis, e.g. 300000
        // added to a current time of 1000000 gives an alarm time of 1300000.
        val alarmTime = System.currentTimeMillis() + snoozeTime
        calendarProvider.snoozeAlert(alert, alarmTime)

        calendarAlarmManager.snoozeScheduleAlarm(eventId, alarmTime)
        calendarAlertManager.updateAlertNotification()

        true
    }

    companion object {
        private const val TAG = "SnoozeEventInteractor"
    }
}
