/*
 * Remembers fired alerts keyed by event, instance begin and alarm time; flushOldAlerts suspends.
 */
package com.brivirix.hd3.domain.repository

interface CalendarAlertPreferenceRepository {
    suspend fun flushOldAlerts()
    fun hasAlertFired(eventId: Long, beginTime: Long, alarmTime: Long): Boolean
    fun setAlertFired(eventId: Long, beginTime: Long, alarmTime: Long)
}
