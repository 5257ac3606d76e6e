package com.brivirix.hd3.data.repository.calendar

import android.content.ContentValues

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.entity.ActiveAlerts
import com.brivirix.hd3.domain.manager.AppNotificationManager
import com.brivirix.hd3.domain.manager.CalendarAlertManager
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarAlertPreferenceRepository
import com.brivirix.hd3.domain.repository.CalendarProviderHelper

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CalendarAlertManagerImpl(
    val calendarAlertPreference: CalendarAlertPreferenceRepository,
    val alarmManager: CalendarAlarmManager,
    val calendarProvider: CalendarProviderHelper,
    val notificationManager: AppNotificationManager,
) : CalendarAlertManager {

    companion object {
        private const val TAG = "CalendarAlertManager"
        private const val DEBUG = false

        // One minute in milliseconds.
        const val MINUTE_MS = 60 * 1000L

        /**
         * Grace period used for all-day events.
         */

        const val MIN_DEPRIORITIZE_GRACE_PERIOD_MS: Long = 15 * MINUTE_MS

        const val MIN_DEPRIORITIZE_GRACE_PERIOD_2_MS = 24 * 60 * MINUTE_MS

        /**
         * The delay before processing an alarm.
         */

        private const val PROCESS_DELAY_MS = 200L
    }

    // Add tracking of processed alarms with a coroutines-friendly approach
    private val processingScope = CoroutineScope(Dispatchers.Default)
    private val processedAlarms = mutableSetOf<Long>()
    private val queueMutex = Mutex()

    // This method should only schedule a delay to emit the past due alerts.
    override fun processAlert(alarmTime: Long, providerReminder: Boolean) {
        // Launch a coroutine to handle the delay and processing
        processingScope.launch {
            // Use a flag to determine if we should process this alarm
            val shouldProcess = queueMutex.withLock {
                // Calls with the same alarmTime share one pending run. A duplicate that arrives
                // while the first is waiting is skipped.
                if (processedAlarms.contains(alarmTime)) {
                    false // Skip if already processing this alarm
                } else {
                    processedAlarms.add(alarmTime)
                    true
                }
            }

            if (shouldProcess) {
                // The short wait lets repeated triggers for the same alarm collapse into a single
                // pass.
                delay(PROCESS_DELAY_MS)

                // Check if we still want to process (could've been cancelled)
                val stillValid = queueMutex.withLock {
                    processedAlarms.contains(alarmTime)
                }

                if (stillValid) {
                    processAlertInternal(alarmTime, providerReminder)
                }
            }

            // Clean up after processing
            if (shouldProcess) queueMutex.withLock {
                processedAlarms.remove(alarmTime)
            }
        }
    }

    private suspend fun processAlertInternal(alarmTime: Long, providerReminder: Boolean) {
        LogTimber.tag(TAG).debugLog("Processing alert: alarmTime=${formatTime(alarmTime)}, " +
                "currentTime=${formatTime(System.currentTimeMillis())}, " +
                "providerReminder=$providerReminder")

        var rescheduleNextAlarm = false
        // A past or current alarm is handled by the update alone. A future one also needs the next
        // alarm scheduled afterwards.
        if (alarmTime <= System.currentTimeMillis()) {
            LogTimber.tag(TAG).debugLog("Processing past alarm: ${formatTime(alarmTime)}")
        } else {
            rescheduleNextAlarm = true
        }

        // Notifications are refreshed in both cases, before any rescheduling.
        updateAlertNotification()

        if (rescheduleNextAlarm) {
            alarmManager.scheduleNextAlarm()
        }
    }

    /**
     * Posts notifications for the fired alerts among the active alerts.
     *
     * @return true if any active alerts were found
     */
    override fun updateAlertNotification(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Only alerts the provider reports as active at this moment are considered. Future ones
        // are skipped later, in processQuery.
        val alerts = calendarProvider.getActiveAlerts(currentTime)

        if (alerts.isEmpty()) {
            return false
        }
        return generateAlerts(alerts, currentTime)
    }

    private fun checkNextAlarm() {
        alarmManager.checkNextAlarm(false /* wakeup */)
    }

    private fun generateAlerts(alerts: List<ActiveAlerts>, currentTime: Long): Boolean {
        val eventIds: MutableList<CalendarNotificationInfo> = ArrayList()

        // Collect notifications for the fired alerts.
        processQuery(alerts, currentTime, eventIds)
        // This still returns true, because active alerts existed even though none newly fired.
        if (eventIds.isEmpty()) {
            return true
        }

        // The extremes act as sentinels, so that min and max take the first real value.
        var nextRefreshTime = Long.MAX_VALUE
        var lastAlarmTime = Long.MIN_VALUE

        redistributeBuckets(eventIds)

        for (notification in eventIds) {
            postNotification(notification)

            // Keep track of the latest alarm we've notified the user about.
            lastAlarmTime = max(lastAlarmTime, notification.alarmTime)
            nextRefreshTime = min(nextRefreshTime, getNextRefreshTime(notification, currentTime))
        }

        // Refresh 5 seconds after the latest alarm, or earlier if an event needs it.
        if (lastAlarmTime != Long.MIN_VALUE) {
            // The refresh is the earlier of any event's own refresh time and 5 s after the latest
            // alarm. For example, with the latest alarm at 10:00:00 and an event refresh at 10:15,
            // the refresh is scheduled for 10:00:05.
            val refreshTime = min(nextRefreshTime, lastAlarmTime + 5000)
            nextRefreshTime = refreshTime

            // Nothing is scheduled if the computed time is already past.
            if (nextRefreshTime > currentTime) {
                LogTimber.tag(TAG).debugLog(">> next alarm Processing nextRefreshTime: ${formatTime(nextRefreshTime)}")
                alarmManager.scheduleNextNotificationRefresh(nextRefreshTime)
            }
        }

        // Flush old alert records
        CoroutineScope(Dispatchers.Main).launch {
            calendarAlertPreference.flushOldAlerts()
        }

        return true
    }

    private fun postNotification(notification: CalendarNotificationInfo) {
        notificationManager.notifyEvent(notification.eventId, notification.startMillis, notification.alertId)

        requestRefreshAlertCount()
    }

    private fun requestRefreshAlertCount() {
        CoroutineScope(Dispatchers.Main).launch {
            // TODO: refreshAlertCount
        }
    }

    private fun formatTime(timeMillis: Long) : String {
        // A new formatter is built on each call, because SimpleDateFormat instances are not
        // thread-safe and this runs from coroutines.
        val sdf = SimpleDateFormat("MMM dd, hh:mm a")
        return sdf.format(timeMillis)
    }

    /**
     * If the notification is for an all-day event, the method returns a grace period of 15 minutes.
     * Otherwise, the grace period is a quarter of the event's duration, but at least one day.
     */
    private fun getGracePeriodMs(beginTime: Long, endTime: Long, allDay: Boolean): Long {
        // For timed events this gives a quarter of the duration, but never less than one day. A
        // 2-hour event gets 24 h, and an 8-day event gets 2 days.
        return if (allDay) {
            MIN_DEPRIORITIZE_GRACE_PERIOD_MS // 15min
        } else  max(MIN_DEPRIORITIZE_GRACE_PERIOD_2_MS, (endTime - beginTime) / 4)
    }

    /**
     * Returns the next refresh time for a notification: the end of its grace period if
     * that is still ahead, or the end of the event if that is ahead and later than the
     * grace period cutoff, whichever comes first. Long.MAX_VALUE if neither applies.
     */
    private fun getNextRefreshTime(info: CalendarNotificationInfo, currentTime: Long): Long {
        var notificationEventTime = info.startMillis
        var notificationEndTime = info.endMillis

        if (info.allDay) {
            notificationEventTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(info.startMillis),
                ZoneId.systemDefault()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            notificationEndTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(info.endMillis),
                ZoneId.systemDefault()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        }
        var nextRefreshTime = Long.MAX_VALUE

        // Set next refresh time to be at the end of the grace period if we have not reached
        // the end of the grace period already.
        val gracePeriodCutoff = notificationEventTime +
                getGracePeriodMs(notificationEventTime, notificationEndTime, info.allDay)

        // The grace cutoff only counts while it is still in the future.
        if (gracePeriodCutoff > currentTime) {
            nextRefreshTime = min(nextRefreshTime, gracePeriodCutoff)
        }

        // Also refresh at the end of the event if it has not ended yet and ends after
        // the grace period cutoff.
        if (notificationEndTime > currentTime && notificationEndTime > gracePeriodCutoff) {
            nextRefreshTime = min(nextRefreshTime, notificationEndTime)
        }
        // The result is Long.MAX_VALUE when neither time is ahead, so this notification does not
        // move the refresh earlier.
        return nextRefreshTime
    }

    /**
     * Currently does nothing.
     */
    private fun redistributeBuckets(events: List<CalendarNotificationInfo>) {
    }

    /**
     * Updates the state of due alerts and adds a notification for each newly fired one.
     *
     * @return the number of fired alerts
     */
    private fun processQuery(activeAlertsList: List<ActiveAlerts>, currentTime: Long, events: MutableList<CalendarNotificationInfo>): Int {
        var numFired = 0

        for (alert in activeAlertsList) {
            LogTimber.tag(TAG).debugLog("Alert: eventId=${alert.eventId}, alarmTime=${formatTime(alert.alarmTime)}, title=${alert.title},state=${alert.state}")

            // Ignore future unfired alerts.
            if (alert.alarmTime > currentTime) {
                continue
            }

            var state = alert.state
            var sendAlert = true

            // An attendee status of 2 suppresses the alert, and the alert is moved to state 2
            // below instead of being fired.
            val declined = alert.selfAttendeeStatus.toInt() == 2
            if (declined) {
                sendAlert = false
                LogTimber.tag(TAG).debugLog("Event declined: eventId=${alert.eventId}, skipping alert.")
            }

            val responded = alert.selfAttendeeStatus != 0L &&
                    alert.selfAttendeeStatus != 3L

            val isShared = alert.shareFlags == 2L || alert.shareFlags == 1L
            val isPrivate = alert.accessLevel == 2L

            // Alerts that are both shared (flag 1 or 2) and of access level 2 are moved to state 2
            // rather than notified.
            if (isShared && isPrivate) {
                sendAlert = false
                LogTimber.tag(TAG).debugLog("Ignore event (Shared Private). eventId=${alert.eventId}")
            }

            var newAlertOverride = false
            // An alert that came due less than a minute ago and has no fired record for this
            // event, begin and alarm time is fired even when its stored state would not allow it.
            // For example, 30 000 ms late gives 0 whole minutes, so it counts as new, while 60 000
            // ms late gives 1 and does not.
            if (((currentTime - alert.alarmTime) / MINUTE_MS) < 1L && !calendarAlertPreference.hasAlertFired(alert.eventId, alert.begin, alert.alarmTime)) {
                newAlertOverride = true
            }

            val statusContentValues = ContentValues()
            var newState = -1L

            if (sendAlert) {
                // Fire the alert if it is in state 0, in state 3 and due, or new within the last minute.
                if (alert.state == 0L || alert.state == 3L && alert.alarmTime <= currentTime || newAlertOverride) {
                    statusContentValues.put("receivedTime", currentTime)
                    newState = 1L
                }
            } else {
                newState = 2L
            }

            // The provider row is written, and the fired record set, only when the state actually
            // changes. Once recorded, the one-minute override above cannot fire the same alert
            // twice.
            if (newState != -1L && newState != alert.state) {
                statusContentValues.put("state", newState)
                state = newState
                calendarAlertPreference.setAlertFired(alert.eventId, alert.begin, alert.alarmTime)

                if (newState == 1L) {
                    statusContentValues.put("notifyTime", currentTime)
                }

                calendarProvider.updateCalendarAlertsById(alert.id, statusContentValues, false)
            }

            if (newState == 1L) {
                // A notification is queued only when the alert was not already in state 1, so a
                // repeated pass does not post it again. numFired still counts every alert whose
                // new state is 1.
                if (newState == 1L && alert.state != 1L) {
                    val eventInfo = createNotificationInfoFromAlert(alert, newState)
                    events.add(eventInfo)
                }
                if (newState == 1L) {
                    numFired++
                }
            }
        }
        return numFired
    }

    private fun createNotificationInfoFromAlert(alert: ActiveAlerts, newState: Long): CalendarNotificationInfo {
        val isNewAlert = newState == 1L

        val eventTitle = alert.title
        val location = alert.eventLocation
        val allDay = alert.allDay
        val startTimeMillis = alert.begin
        val endTimeMillis = alert.end
        val eventId = alert.eventId
        // Every notification built here carries id 0.
        val notificationId = 0
        // Missing account and mailbox keys default to 0, and missing text fields default to an
        // empty string.
        val accountKey = alert.accountKey ?: 0L
        val mailboxKey = alert.mailboxKey ?: 0L
        val recurrence = alert.rrule ?: ""
        val accountName = alert.accountName ?: ""

        return CalendarNotificationInfo(eventTitle, location, alert.snippet,
            startTimeMillis, endTimeMillis, eventId, notificationId,
            allDay, isNewAlert, null, accountKey, mailboxKey,
            recurrence, accountName, alert.organizer, alert.id, alert.alarmTime
        )
    }
}
