/*
 * Dismisses one calendar alert of an event on the IO dispatcher and returns whether that alert was
 * found. The alert is looked up by event and alert id, then dismissed by id. Cleanup follows only
 * for an event with at most one reminder and no recurrence rule: its reminders are deleted and its
 * alarm flag is cleared.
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

class DismissEventInteractor(
    domainFactory: DomainFactory
) {
    private val calendarProvider: CalendarProviderHelper = domainFactory.calendarProvider

    suspend operator fun invoke(
        eventId: Long,
        instanceId: Long?,
        alertId: Long?
    ) = withContext(Dispatchers.IO) {
        // A null alert id ends the call with false before any provider query; instanceId is only
        // logged.
        if (alertId == null) {
            LogTimber.tag(TAG).debugLog("[Dismiss] alertId is null [$eventId, $instanceId, alertId:$alertId]")
            return@withContext false
        }

        val alerts = calendarProvider.queryCalendarAlertsByEventIdAndAlertId(eventId, alertId)
        val alert = alerts.firstOrNull()
        if (alert == null) {
            LogTimber.tag(TAG).debugLog("[Dismiss] Could not find alert for event [$eventId, $instanceId, alertId:$alertId]")
            return@withContext false
        }

        calendarProvider.dismissAlertById(alertId)

        val reminders = calendarProvider.queryReminderByEventId(eventId, false)
        if (reminders.size > 1) {
            LogTimber.tag(TAG).debugLog("Dismiss event [$eventId, $instanceId, alertId:$alertId] has multiple reminders, skip update")
            // Returns true because the alert is already dismissed at this point; only the reminder
            // cleanup is skipped.
            return@withContext true
        }

        // An alert with a recurrence rule leaves the reminders and the event row unchanged.
        if (alert.rRule.isNullOrEmpty()) {
            calendarProvider.deleteRemindersByEventId(eventId, false, false)

            // Clear alarm and mark the reminder as locally changed
            val values = ContentValues()
            values.put(Events.HAS_ALARM, 0)
            values.put("localChangeFlags", LocalChangeFlags.OnlyReminderChanged.value)
            calendarProvider.updateEvents(values, eventId, false, false, false, false)
        }

        true
    }

    companion object {
        private const val TAG = "DismissEventInteractor"
    }
}
