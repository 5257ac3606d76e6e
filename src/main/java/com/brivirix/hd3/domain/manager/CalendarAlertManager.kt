/*
 * Handles a calendar alarm at alarmTime and refreshes the alert notification.
 */
package com.brivirix.hd3.domain.manager

interface CalendarAlertManager {
    fun processAlert(alarmTime: Long, providerReminder: Boolean)
    fun updateAlertNotification(): Boolean
}
