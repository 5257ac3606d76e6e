/*
 * Passes calendar alert bookkeeping to a CalendarAlertPreference built from the context at
 * construction: checking or marking whether the alert for an event, begin time and alarm time has
 * fired, and flushing old alerts.
 */
package com.brivirix.hd3.data.repository

import android.content.Context

import com.brivirix.hd3.domain.preference.CalendarAlertPreference
import com.brivirix.hd3.domain.repository.CalendarAlertPreferenceRepository

class CalendarAlertPreferenceRepositoryImpl(
    private val context: Context
) : CalendarAlertPreferenceRepository {
    private val alertPreference = CalendarAlertPreference.create(context)
    override suspend fun flushOldAlerts() = alertPreference.flushOldAlerts()

    override fun hasAlertFired(eventId: Long, beginTime: Long, alarmTime: Long) =
        alertPreference.hasAlertFired(eventId, beginTime, alarmTime)

    override fun setAlertFired(eventId: Long, beginTime: Long, alarmTime: Long) =
        alertPreference.setAlertFired(eventId, beginTime, alarmTime)
}
