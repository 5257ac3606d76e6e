/*
 * Dismisses every fired calendar alert on the IO dispatcher, returning false when none are found
 * and true otherwise. Alerts are grouped by event so each event is handled once: its alerts are
 * dismissed, and if it has at most one reminder and no recurrence rule, its reminders are deleted
 * and the event is updated with its alarm flag cleared and a reminder-only local change flag.
 */
package com.brivirix.hd3.data.interactor.event

import android.content.ContentValues
import android.provider.CalendarContract.Events

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.LocalChangeFlags
import com.brivirix.hd3.domain.repository.CalendarProviderHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DismissAllInteractor(
    domainFactory: DomainFactory
) {

    private val calendarProvider: CalendarProviderHelper = domainFactory.calendarProvider

    suspend operator fun invoke(): Boolean = withContext(Dispatchers.IO) {

        val alerts = calendarProvider.queryCalendarFiredAlerts()
        if (alerts.isEmpty()) {
            LogTimber.tag(TAG).debugLog("[DismissAll] Could not find fired alerts")
            return@withContext false
        }

        // Grouping by event id means three fired alerts spread over two events give two loop
        // passes, not three.
        val eventIds = alerts.groupBy { it.eventId }

        for ((eventId, remindersPerEvent) in eventIds) {
            // Only the first alert of each group is read, and only for its recurrence rule.
            val alert = remindersPerEvent.first()
            calendarProvider.dismissAlertByEventId(eventId)
            val reminders = calendarProvider.queryReminderByEventId(eventId)
            if (reminders.size > 1) {
                LogTimber.tag(TAG).debugLog("DismissAll event [$eventId] has multiple reminders, skip update")
                continue
            }

            if (alert.rRule.isNullOrEmpty()) {
                calendarProvider.deleteRemindersByEventId(eventId, false, false)

                // Clear alarm and mark the reminder as locally changed
                val values = ContentValues()
                values.put(Events.HAS_ALARM, 0)
                values.put("localChangeFlags", LocalChangeFlags.OnlyReminderChanged.value)
                calendarProvider.updateEvents(values, eventId, false, false, false, false)
            }
        }

        return@withContext true
    }

    companion object {
        private const val TAG = "DismissAllInteractor"
    }
}
