/*
 * Schedules calendar reminder alarms through the app alarm manager, along two independent paths.
 * The first path starts with checkNextAlarm and runScheduleNextAlarm and works on the calendar
 * alerts table inside a database transaction. It prunes old alerts, has the provider helper expand
 * instances around a window from two hours back to 24 hours ahead, inserts an alert row for each
 * new alarm near the earliest one and arms ACTION_EVENT_REMINDER broadcasts, plus snooze and
 * follow-up checks. The second path, scheduleNextAlarm, reads event instances for the next seven
 * days from the calendar provider and matches them with reminders in batches of 50. It arms one
 * EVENT_REMINDER_APP_ACTION alarm at the earliest future reminder, capped at 24 hours ahead, and
 * every alarm goes to the CalendarAlarm receiver as an exact wall-clock wake-up.
 */
package com.brivirix.hd3.data.repository.calendar

import android.app.PendingIntent
import android.app.PendingReceiver
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils

import app.rendavan.desktop.schema.CalendarAlertsQueries
import app.rendavan.desktop.schema.CalendarsQueries
import app.rendavan.desktop.schema.RemindersQueries

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasConstants
import com.brivirix.hd3.domain.entity.InstancesEventEntity
import com.brivirix.hd3.domain.manager.AlarmType
import com.brivirix.hd3.domain.manager.AppAlarmManager
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache
import com.brivirix.hd3.domain.repository.CalendarProviderHelper

import java.text.SimpleDateFormat
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch


/**
 * Apart from the coroutine scope, it keeps no scheduling state of its own; pending alarm data
 * lives in the alerts and reminders tables reached through database, and every arm or cancel goes
 * through factory.alarmManager.
 */
class CalendarAlarmManagerImpl(val database: RendaVanDatabase,
                               val factory: DomainFactory) : CalendarAlarmManager {

    companion object {
        protected const val TAG = "CalendarAlarmManager"

        private const val DEBUG = false

        // How far back alarms are still considered when searching for upcoming ones
        private const val SCHEDULE_ALARM_SLACK = (2 * DateUtils.HOUR_IN_MILLIS)

        // Alerts older than this are removed from the database
        private const val CLEAR_OLD_ALARM_THRESHOLD = (7 * DateUtils.DAY_IN_MILLIS + SCHEDULE_ALARM_SLACK)

        /**
         * A 5000 ms delay, used both by checkNextAlarm to place its wake-up and by the callback
         * form of innerScheduleAlarm before running its callback.
         */
        const val ALARM_CHECK_DELAY_MILLIS: Long = 5000L

        /**
         * Bundle key written as true on the check intent only when removal is requested; otherwise
         * the key is absent.
         */
        const val KEY_REMOVE_ALARMS: String = "removeAlarms"

        /**
         * Log tag of the provider-based path, kept apart from TAG, which the alerts-table path
         * uses.
         */
        private const val SCHEDULEER_TAG = "AlarmScheduler"
        /**
         * An extra 1000 ms added to each capped reminder in innerScheduleAlarm, and also the lead
         * time of the follow-up broadcast armed after old alerts are pruned.
         */
        private const val ALARM_DELAY_MS = 1000L

        // Constants for limiting alarm scheduling window
        private val EVENT_LOOKAHEAD_WINDOW_MS = 7 * 24 * 60 * 60 * 1000L // 7 days
        /**
         * Serves two roles: the forward end of the search window in scheduleNextAlarmLocked, and
         * the cap in innerScheduleAlarm; 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        private val MAX_ALARM_ELAPSED_MS = 24 * 60 * 60 * 1000L // 24 hours

        /**
         * Upper bound on the instances handled per reminders query, so a week of events is split
         * into several smaller queries.
         */
        private const val REMINDER_QUERY_BATCH_SIZE = 50
    }


    /**
     * Default-dispatcher scope used only by the callback form of innerScheduleAlarm; each instance
     * creates its own, and nothing in this class cancels it.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    private val alarmManager: AppAlarmManager = factory.alarmManager

    /**
     * Each of these three getters fetches the query object from database on every access instead
     * of keeping it.
     */
    private val calendarDB: CalendarsQueries
        get() = database.calendarsQueries

    private val calendarAlertDB: CalendarAlertsQueries
        get() = database.calendarAlertsQueries

    private val reminderDB: RemindersQueries
        get() = database.remindersQueries

    /**
     * Arms a wake-up 5 s from now rather than scheduling at once; the fixed data string matches
     * the one scheduleNextAlarmCheck uses for the same action.
     */
    override fun checkNextAlarm(removeAlarms: Boolean) {
        val action = EasConstants.ACTION_CHECK_NEXT_ALARM
        val intent = PendingIntent(PendingReceiver.CalendarAlarm, action)
        intent.data = Uri.parse("ACTION_CHECK_NEXT_ALARM")
        if (removeAlarms) {
            intent.bundle.putBoolean(KEY_REMOVE_ALARMS, true)
        }
        val alarmTime: Long = System.currentTimeMillis() + ALARM_CHECK_DELAY_MILLIS
        setExactAndAllowWhileIdle(AlarmType.RtcWakeUp, alarmTime, intent)
    }

    /**
     * Only requests a delayed check with removeAlarms false, so existing alert rows stay and the
     * next pass works from them.
     */
    override fun snoozeScheduleAlarm(eventId: Long, snoozeTime: Long) {
        checkNextAlarm(false)
    }

    override fun runScheduleNextAlarm(
        removeAlarms: Boolean,
        calendarCache: CalendarCache,
        providerHelper: CalendarProviderHelper,
        first: Boolean
    ) {
        // Removal and rescheduling share one transaction, so no pass sees alerts deleted but not
        // yet replaced. Removal must come first, because scheduleNextAlarmLocked skips every alarm
        // whose alert row still exists.
        calendarDB.transaction {
            if (removeAlarms) {
                removeScheduledAlarmsLocked()
            }
            scheduleNextAlarmLocked(calendarCache, providerHelper, first)
        }
    }

    /**
     * Cancels a previously armed intent; which alarm it matches is decided by the app alarm
     * manager's comparison of intents.
     */
    fun cancel(pendingIntent: PendingIntent) {
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Collects ids first, then deletes them one by one and returns the count. A nonzero count
     * makes scheduleNextAlarmLocked arm an extra broadcast one second out. It is called with now
     * minus 170 hours, that is 7 days plus the 2-hour slack.
     */
    private fun deleteInvalidCalendarAlerts(thresholdTime: Long): Int {
        val invalidAlertIds: List<Long> = calendarAlertDB
            .findInvalidCalendarAlerts(thresholdTime)
            .executeAsList()

        for (alertId in invalidAlertIds) {
            calendarAlertDB.deleteById(alertId)
        }

        return invalidAlertIds.size
    }

    /**
     * Turns query rows into Alarm values and drops any row whose alarm time, event id, begin, end
     * or minutes is null. Title and method may stay null, and allDay is true only when the stored
     * value is exactly 1.
     */
    private fun getUpcomingAlarms(
        searchWindowStartMillis: Long,
        searchWindowEndMillis: Long,
        currentTimeMillis: Long,
        statuses: List<Long>,
        localTimeZoneOffset: Long
    ): List<Alarm> {
        // 1. Fetch the raw list of alarms from the database
        val rawAlarms = calendarAlertDB
            .getUpcomingAlarms(
                localTimeZoneOffset, searchWindowStartMillis, searchWindowEndMillis,
                currentTimeMillis, statuses
            )
            .executeAsList()
            .ifEmpty { emptyList() }

        // 2. Create a type-safe list of Alarm objects, filtering out any null values
        val safeAlarms = rawAlarms.mapNotNull { rawAlarm ->
            // Check if all required fields are non-null.
            // This handles mapping from the raw data type to the Alarm data class.
            if (rawAlarm.myAlarmTime != null && rawAlarm.eventId != null && rawAlarm.begin != null &&
                rawAlarm.end != null && rawAlarm.minutes != null) {

                Alarm(
                    myAlarmTime = rawAlarm.myAlarmTime,
                    eventId = rawAlarm.eventId,
                    begin = rawAlarm.begin,
                    end = rawAlarm.end,
                    title = rawAlarm.title,
                    allDay = rawAlarm.allDay == 1L, // Explicit comparison for Long
                    method = rawAlarm.method,
                    minutes = rawAlarm.minutes
                )
            } else {
                // Log and discard this alarm if any essential data is missing
                LogTimber.tag(TAG).debugLog("Skipping alarm due to null values: eventId=${rawAlarm.eventId}, " +
                    "alarmTime=${rawAlarm.myAlarmTime}, begin=${rawAlarm.begin}, " +
                    "end=${rawAlarm.end}, method=${rawAlarm.method}, minutes=${rawAlarm.minutes}")
                null // This null will be filtered out by mapNotNull
            }
        }

        LogTimber.tag(TAG).debugLog(" GetUpcomingAlarms: " +
                "Search period: ${formatTime(searchWindowStartMillis)} to ${formatTime(searchWindowEndMillis)}, " +
                "Current time: ${formatTime(currentTimeMillis)}, " +
                "Local offset: $localTimeZoneOffset, " +
                "Found alarms: ${safeAlarms.size}")

        return safeAlarms
    }

    /**
     * Must run inside runScheduleNextAlarm's transaction, since it deletes, inserts and checks
     * alert rows as one unit. For a run at 09:00 the search window is 07:00 today to 09:00
     * tomorrow.
     */
    private fun scheduleNextAlarmLocked(
        calendarCache: CalendarCache,
        providerHelper: CalendarProviderHelper,
        first: Boolean
    ) {
        val currentTimeMillis: Long = System.currentTimeMillis()
        val searchWindowStartTime: Long = currentTimeMillis - SCHEDULE_ALARM_SLACK
        val searchWindowEndTime: Long = currentTimeMillis + MAX_ALARM_ELAPSED_MS

        // Delete obsolete alarms
        val deletedOldRows = deleteInvalidCalendarAlerts(currentTimeMillis - CLEAR_OLD_ALARM_THRESHOLD)
        // Both timezone values come from the cache and are only passed on to
        // acquireInstanceRangeLocked together with the widened range.
        val instanceTimezone: String? = calendarCache.readTimezoneInstances()
        val isHomeTimezone: Boolean = calendarCache.isHomeTimezone()

        // Calculate local timezone offset
        val tz = TimeZone.getDefault()
        // The offset at the current time includes daylight saving, so all-day alarm times computed
        // by the query follow local time.
        val localTimezoneOffset: Long = tz.getOffset(currentTimeMillis).toLong()

        // Widens instance expansion by one day on each side of the search window; for a 09:00 run
        // that is 07:00 yesterday to 09:00 the day after tomorrow.
        val instancesRangeStart: Long = searchWindowStartTime - DateUtils.DAY_IN_MILLIS
        val instancesRangeEnd: Long = searchWindowEndTime + DateUtils.DAY_IN_MILLIS
        providerHelper.acquireInstanceRangeLocked(
            instancesRangeStart,
            instancesRangeEnd,
            false,
            false,
            instanceTimezone,
            isHomeTimezone
        )

        // Running minimum of the next alarm time. It starts at the window end, so nothing more
        // than 24 hours ahead can be chosen.
        var nextAlarmTimeMillis: Long = searchWindowEndTime
        var alarmTimeMillis: Long
        var alarmEventId: Long
        var alarmBegin: Long
        var alarmEnd: Long
        var alarmMinutes: Long

        // Becomes true only when an existing alert after now is earlier than the window end. It
        // drives the first-run fallback below and keeps the idle daily check from being armed.
        var hasNextTimeArrayWithAlarm: Boolean = false

        // Retrieve the minimum "cal_alerts.alarmTime"
        val minTimeArrayAlarmTimeMillis: Long? = calendarAlertDB.findNextAlarmTime(currentTimeMillis)
            .executeAsOneOrNull()
        if (minTimeArrayAlarmTimeMillis != null && minTimeArrayAlarmTimeMillis < nextAlarmTimeMillis) {
            nextAlarmTimeMillis = minTimeArrayAlarmTimeMillis
            hasNextTimeArrayWithAlarm = true
        }

        val alarms = getUpcomingAlarms(
            searchWindowStartTime, searchWindowEndTime, currentTimeMillis,
            listOf(1L, 0L),
            localTimezoneOffset
        )

        val mNotifyEventIds = ArrayList<Long>()
        var didSchedule = false
        // Lowers the running minimum and stops at the first alarm more than one minute past it, so
        // one pass handles only alarms close to the earliest. Example: with the minimum at 09:30,
        // alarms at 09:30 and 09:31 go through, and one at 09:31:01 ends the loop.
        for (alarm in alarms) {
            alarmTimeMillis = alarm.myAlarmTime
            alarmEventId = alarm.eventId
            alarmBegin = alarm.begin
            alarmEnd = alarm.end
            alarmMinutes = alarm.minutes
            if (alarmTimeMillis < nextAlarmTimeMillis) {
                nextAlarmTimeMillis = alarmTimeMillis
            } else if (alarmTimeMillis > nextAlarmTimeMillis + 60 * 1000 /* one minute later */) {
                LogTimber.tag(TAG)
                    .debugLog(
                        "CalendarAlarm This event alarm (and all later ones) will be scheduled later. alarmTime : "
                                + formatTime(alarmTimeMillis) + ", nextAlarmTime : " + formatTime(nextAlarmTimeMillis)
                    )
                break
            }

            // An alert row with the same event, instance begin and alarm time means an earlier
            // pass already handled this alarm, so it is neither inserted nor armed again.
            val alarmExists = calendarAlertDB.alarmExists(alarmEventId, alarmBegin, alarmTimeMillis)
                .executeAsOneOrNull()

            if (alarmExists != null) {
                continue
            }
            // The event id is remembered so findSnoozeAlert leaves out snoozed alerts for events
            // that got a fresh alarm in this pass.
            mNotifyEventIds.add(alarmEventId)
            insertAlert(alarmEventId, alarmBegin, alarmEnd, alarmTimeMillis, alarmMinutes)
            // Each newly inserted alert arms a broadcast at its own alarm time.
            innerScheduleAlarmToAlertBroadcast(alarmTimeMillis)
            didSchedule = true
        }
        // Snoozed alerts can only lower the running minimum. Each one arms the broadcast at that
        // minimum, which may be earlier than its own snooze time.
        val snoozeItems: List<EventAlert> = findSnoozeAlert(mNotifyEventIds, searchWindowStartTime, searchWindowEndTime)
        for (eventAlert in snoozeItems) {
            val snoozeAlarmTime: Long = eventAlert.alertTime
            if (snoozeAlarmTime < nextAlarmTimeMillis) {
                nextAlarmTimeMillis = snoozeAlarmTime
            }

            LogTimber.tag(TAG).debugLog(
                    "snooze alarm: id=" + eventAlert.eventId + ", alarmTime=" + formatTime(
                        snoozeAlarmTime
                    ) + ", nextAlarmTime:" + formatTime(nextAlarmTimeMillis)
                )

            innerScheduleAlarmToAlertBroadcast(nextAlarmTimeMillis)
            didSchedule = true
        }

        // Only one follow-up branch runs: pruning takes precedence, then the first-run fallback,
        // then the idle check.
        if (deletedOldRows > 0) {
            innerScheduleAlarmToAlertBroadcast(currentTimeMillis + ALARM_DELAY_MS)
        } else if (first && nextAlarmTimeMillis > 0 && nextAlarmTimeMillis != Long.MAX_VALUE && !didSchedule) {
            // We don't have a pending alarm, lets schedule the next time array
            if (hasNextTimeArrayWithAlarm) {
                // Arms nothing when no existing alert set the minimum, even though the outer
                // condition held.
                innerScheduleAlarmToAlertBroadcast(nextAlarmTimeMillis)
            }
        } else if (alarms.isEmpty() && snoozeItems.isEmpty() && !hasNextTimeArrayWithAlarm) {
            // Nothing pending: check again 15 minutes before a day has passed
            val nextCheckTime: Long = currentTimeMillis + DateUtils.DAY_IN_MILLIS - 15 * DateUtils.MINUTE_IN_MILLIS
            // For a run at 09:00 the idle check is armed for 08:45 the next day, that is 24 hours
            // minus 15 minutes.
            LogTimber.tag(TAG).debugLog("No alarms found, scheduling next check at " + formatTime(nextCheckTime))
            scheduleNextAlarmCheck(nextCheckTime)
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, because that class is not thread-safe to share.
     * It formats in the default locale and zone as month, day and 12-hour time, without a year.
     */
    private fun formatTime(timestamp: Long): String {
        val sdf: SimpleDateFormat = SimpleDateFormat("MMM dd, hh:mm a")
        return sdf.format(timestamp)
    }


    /**
     * Same intent shape as checkNextAlarm, but at a time the caller gives and without the
     * removeAlarms extra.
     */
    private fun scheduleNextAlarmCheck(triggerTime: Long) {
        val action: String = EasConstants.ACTION_CHECK_NEXT_ALARM
        val intent = PendingIntent(PendingReceiver.CalendarAlarm, action)
        intent.data = Uri.parse("ACTION_CHECK_NEXT_ALARM")
        setExactAndAllowWhileIdle(AlarmType.RtcWakeUp, triggerTime, intent)
    }


    /**
     * Stores the current time as creation time, two fixed zero columns and state 0 by default,
     * then reads the last inserted row id. That id refers to this insert only if nothing else
     * inserts in between on the same connection.
     */
    private fun insertAlert(eventId: Long, begin: Long, end: Long, alarmTime: Long, minutes: Long, alarmState: Long = 0L): Long {
        val now: Long = System.currentTimeMillis()
        calendarAlertDB.insert(
            eventId,
            begin,
            end,
            alarmTime,
            now,
            0L,
            0L,
            alarmState,
            minutes
        )
        return calendarAlertDB.selectLastInsertedRowId().executeAsOne()
    }

    /**
     * Every reminder armed by the alerts-table path and by rescheduleMissedAlarms passes through
     * here before reaching reminderAlarm.
     */
    private fun innerScheduleAlarmToAlertBroadcast(alarmTime: Long) {
        LogTimber.tag(TAG).debugLog(
            "Scheduling alarm broadcast for " + formatTime(
                alarmTime
            )
        )
        reminderAlarm(alarmTime)
    }

    /**
     * Runs callback on a Default-dispatcher coroutine after the fixed 5000 ms delay. The returned
     * Job is not kept, so the wait cannot be cancelled through this class.
     */
    fun innerScheduleAlarm(alarmTime: Long, callback: () -> Unit) {
        val delayMillis = ALARM_CHECK_DELAY_MILLIS
        coroutineScope.launch {
            delay(delayMillis)
            callback()
        }
    }

    /**
     * Loads alerts in state 3 inside the search window, then keeps only those still in the future
     * whose event got no new alert in this pass.
     */
    private fun findSnoozeAlert(scheduledAlarmIds: List<Long>, searchWindowStartTime: Long, searchWindowEndTime: Long): List<EventAlert> {
        val now = System.currentTimeMillis()
        val rows = calendarAlertDB.findSnoozeAlerts(searchWindowStartTime, searchWindowEndTime, 3L)
            .executeAsList()

        val snoozeAlerts = rows.map { row ->
            EventAlert(row._id, row.eventId, row.alarmTime)
        }

        return snoozeAlerts.filter { alert ->
            alert.alertTime > now && alert.eventId !in scheduledAlarmIds
        }
    }

    /**
     * Deletes every alert row in state 0 so the scheduling pass that follows can insert and arm
     * those alarms again.
     */
    private fun removeScheduledAlarmsLocked() {
        LogTimber.tag(TAG).debugLog("remove Scheduled Alarms")
        calendarAlertDB.deleteAlarmsByState(0L)
    }

    /**
     * Re-arms broadcasts for the state-0 alarm times that findMissedAlarms returns between 24
     * hours ago and now; these times are already past when handed to the alarm manager.
     */
    override fun rescheduleMissedAlarms() {
        val currentTime: Long = System.currentTimeMillis()
        val ancientOffset = 24 * 60 * 60 * 1000L  // 24 hours in milliseconds
        val ancient: Long = currentTime - ancientOffset

        val alarms: List<Long> = calendarAlertDB.findMissedAlarms(
            0L,  // status
            currentTime,  // currentTime
            ancient  // ancient
        ).executeAsList()

        if (alarms.isEmpty()) {
            return
        }

        // exclude duplicates
        var lastTime: Long? = null
        // Only back-to-back equal times are collapsed. For example, 10:00, 10:00, 10:05 arms two
        // broadcasts, while 10:00, 10:05, 10:00 arms three.
        alarms.forEach { alarmTime ->
            if (lastTime == null || lastTime != alarmTime) {
                innerScheduleAlarmToAlertBroadcast(alarmTime)
            }
            lastTime = alarmTime
        }
    }


    /**
     * Overload that runs one of two queries: the all-day query receives tzOffset and the other
     * does not. Both pass states 1 and 0 and drop rows with the same null checks as the first
     * getUpcomingAlarms.
     */
    private fun getUpcomingAlarms(
        isAllday: Boolean,
        begin: Long,
        end: Long,
        currentTime: Long,
        tzOffset: Long
    ): List<Alarm> {
        if (isAllday) {
            return calendarAlertDB.getUpcomingAllDayAlarms(
                tzOffset, begin, end, currentTime,
                listOf(1L, 0L)
            ).executeAsList().mapNotNull {
                if (it.myAlarmTime != null && it.eventId != null && it.begin != null &&
                    it.end != null && it.minutes != null) {
                    Alarm(
                        myAlarmTime = it.myAlarmTime,
                        eventId = it.eventId,
                        begin = it.begin,
                        end = it.end,
                        title = it.title,
                        allDay = it.allDay == 1L,
                        method = it.method,
                        minutes = it.minutes
                    )
                } else {
                    LogTimber.tag(TAG).debugLog("Skipping alarm due to null values: eventId=${it.eventId}, " +
                        "alarmTime=${it.myAlarmTime}, begin=${it.begin}, " +
                        "end=${it.end}, method=${it.method}, minutes=${it.minutes}")
                    null
                }
            }

        } else {
            return calendarAlertDB.getUpcomingNonAllDayAlarms(
                begin, end, currentTime,
                listOf(1L, 0L)
            ).executeAsList().mapNotNull {
                if (it.myAlarmTime != null && it.eventId != null && it.begin != null &&
                    it.end != null && it.minutes != null) {
                    Alarm(
                        myAlarmTime = it.myAlarmTime,
                        eventId = it.eventId,
                        begin = it.begin,
                        end = it.end,
                        title = it.title,
                        allDay = it.allDay == 1L,
                        method = it.method,
                        minutes = it.minutes
                    )
                } else {
                    LogTimber.tag(TAG).debugLog("Skipping alarm due to null values: eventId=${it.eventId}, " +
                        "alarmTime=${it.myAlarmTime}, begin=${it.begin}, " +
                        "end=${it.end}, method=${it.method}, minutes=${it.minutes}")
                    null
                }
            }
        }
    }

    /**
     * Provider-based path, independent of the alerts table; it arms a single reminder alarm for
     * the earliest reminder in the next seven days.
     */
    override fun scheduleNextAlarm() {
        val current = System.currentTimeMillis()
        // Query ALL upcoming events
        val eventsQueryStartTime = current
        val eventsQueryEndTime = current + EVENT_LOOKAHEAD_WINDOW_MS

        val events = queryUpcomingEvents(eventsQueryStartTime, eventsQueryEndTime, current)
        queryNextReminderAndSchedule(events, current)
    }

    /**
     * Keeps the earliest future reminder across all batches. Example: an instance at 10:00 with a
     * 15-minute reminder gives 09:45; if current is 09:50, it is skipped.
     */
    private fun queryNextReminderAndSchedule(events: List<InstancesEventEntity>, current: Long) {
        if (events.isEmpty()) {
            LogTimber.tag(SCHEDULEER_TAG).d("No alarms to schedule.")
            return
        }

        var nextAlarmTime: Long = Long.MAX_VALUE
        var nextAlarmEventId: Long? = null
        val eventIdsToQuery = mutableListOf<Long>()
        val eventIdToInstanceStartTimes = mutableMapOf<Long, MutableList<Long>>()

        // Process events in batches
        events.chunked(REMINDER_QUERY_BATCH_SIZE).forEach { eventBatch ->
            eventIdToInstanceStartTimes.clear()
            // Both collections are reset for each batch, so a reminder pairs only with instances
            // from its own batch, while nextAlarmTime carries over between batches. An event with
            // instances in two batches is queried in both.
            eventIdsToQuery.clear()

            // Group instances by eventId
            eventBatch.forEach { event ->
                val eventId = event.eventId
                var startTime = event.instanceStart
                // Any nonzero allDay counts as all-day here, unlike the exact test against 1 used
                // when building Alarm values.
                val isAllDay = event.allDay != 0L

                // Adjust all-day events based on local timezone
                if (isAllDay) {
                    val localTz = TimeZone.getDefault()
                    // The offset at the instance time is subtracted so an all-day start, stored as
                    // UTC midnight, is treated as local midnight for the reminder; e.g. UTC+9
                    // subtracts 9 hours.
                    startTime -= localTz.getOffset(startTime)
                }

                // Instances with a null event id are dropped. An event with several instances in a
                // batch is added to eventIdsToQuery once per instance.
                if (eventId != null) {
                    eventIdToInstanceStartTimes.getOrPut(eventId) { mutableListOf() }.add(startTime)
                    eventIdsToQuery.add(eventId)
                }
            }

            // Query reminders for this batch
            if (eventIdsToQuery.isNotEmpty()) {
                val reminders = reminderDB.getRemindersForEvents(eventIdsToQuery).executeAsList()

                // Find earliest alarm among all reminders and instances
                reminders.forEach { reminder ->
                    val eventId = reminder.eventId
                    // A null reminder offset counts as 0 minutes, which puts the alarm at the
                    // instance start.
                    val minutes = reminder.minutes ?: 0L

                    eventIdToInstanceStartTimes[eventId]?.forEach { startTime ->
                        val alarmTime = startTime - (minutes * 60 * 1000L)
                        // Strictly after current: reminders due now or already past are ignored,
                        // not fired late.
                        if (alarmTime > current && alarmTime < nextAlarmTime) {
                            nextAlarmTime = alarmTime
                            nextAlarmEventId = eventId
                        }
                    }
                }
            }
        }

        // Schedule system alarm
        if (nextAlarmTime < Long.MAX_VALUE) {
            // Only the single earliest reminder is armed, and the event id goes along only for
            // logging.
            nextAlarmEventId?.let { eventId ->
                innerScheduleAlarm(eventId, nextAlarmTime, current)
            }
        }
    }

    /**
     * Example for a zone at UTC+9 without daylight saving: durationMsec is 9 hours, so the
     * instance window runs 7 days from now minus 9 hours. The query range runs from one day before
     * now to 8 days after now.
     */
    private fun queryUpcomingEvents(
        instancesQueryStartTime: Long,
        instancesQueryEndTime: Long,
        current: Long
    ): List<InstancesEventEntity> {
        // Calculate possible duration for timezone adjustment
        val tz = TimeZone.getDefault()
        // Adds the zone's full DST saving whether or not DST is in effect; a UTC+1 zone with a
        // 1-hour saving gives 2 hours all year.
        val durationMsec: Long =
            tz.rawOffset.toLong() + tz.dstSavings

        // Calculate instance start times in UTC
        val instanceStartTimeLocal: Long = current
        val instanceEndTimeLocal: Long =
            instanceStartTimeLocal + EVENT_LOOKAHEAD_WINDOW_MS
        val instanceStartTime: Long =
            instanceStartTimeLocal - durationMsec
        val instanceEndTime: Long = instanceStartTime + EVENT_LOOKAHEAD_WINDOW_MS

        // Widen the query range by one day on each side
        val queryStartTime: Long = instanceStartTimeLocal - DateUtils.DAY_IN_MILLIS
        val queryEndTime: Long = instanceEndTimeLocal + DateUtils.DAY_IN_MILLIS

        return factory.calendarProvider.queryUpcomingInstances(
            queryStartTime, queryEndTime,
            instanceStartTime, instanceEndTime,
            instanceStartTimeLocal, instanceEndTimeLocal
        )
    }

    /**
     * Caps the alarm at 24 hours after current and then adds 1 s. A reminder three days out is
     * armed at now plus 24 h plus 1 s; one due in 10 minutes is armed at 10 minutes and 1 s.
     */
    private fun innerScheduleAlarm(eventId: Long, alarmTime: Long, current: Long) {
        var alarmTime = alarmTime

        // If this alarm is more than 24 hours in the future, reschedule for 24 hours from now
        val maxAlarmTime = current + MAX_ALARM_ELAPSED_MS
        if (alarmTime > maxAlarmTime) {
            alarmTime = maxAlarmTime
        }

        // Add a small delay
        alarmTime += ALARM_DELAY_MS

        LogTimber.tag(SCHEDULEER_TAG).d("Scheduling alarm for event $eventId at $alarmTime")
        // eventId only reaches the log; the intent built there carries just alarmTime.
        innerScheduleAlarmToAlertReceiver(eventId, alarmTime, false)
    }

    /**
     * Arms the refresh variant exactly at alarmTime, with no 24-hour cap and no added delay.
     */
    override fun scheduleNextNotificationRefresh(alarmTime: Long) {
        innerScheduleAlarmToAlertReceiver(null, alarmTime, true)
    }

    /**
     * Every alarm in this class passes through here as RtcWakeUp, so times are wall-clock
     * milliseconds as returned by currentTimeMillis.
     */
    private fun setExactAndAllowWhileIdle(
        alarm: AlarmType,
        alarmTime: Long,
        operation: PendingIntent
    ) {
        alarmManager.setExactAllowWhiteAlarm(alarm, alarmTime, operation)
    }

    private fun innerScheduleAlarmToAlertReceiver(eventId: Long?, alarmTime: Long, quietUpdate: Boolean) {
        val action: String = EasConstants.EVENT_REMINDER_APP_ACTION

        // The bundle holds only alarmTime; eventId is not written into the intent.
        val intent = PendingIntent(PendingReceiver.CalendarAlarm, action).apply {
            val bundle = Bundle()
            bundle.putLong("alarmTime", alarmTime)
            putExtra(bundle)
            // Reminders share one data URI and notification refreshes another, so each replaces
            // only the previously armed alarm of its own kind; eventId does not change the intent.
            data = Uri.parse(if (quietUpdate) "EVENT_REMINDER_APP_REFRESH" else "EVENT_REMINDER_APP_ACTION")
        }

        setExactAndAllowWhileIdle(AlarmType.RtcWakeUp, alarmTime, intent)
    }


    //  Schedules an alarm intent with the alarm manager, that will notify
    //  listeners when a reminder should be fired.
    //
    //  alarmTime  time in milliseconds to fire the intent

    private fun reminderAlarm(alarmTime: Long) {
        val action: String = EasConstants.ACTION_EVENT_REMINDER

        val intent = PendingIntent(PendingReceiver.CalendarAlarm, action).apply {
            // The data string is the same for every reminder broadcast, and only the alarmTime
            // extra differs between them.
            data = Uri.parse("ACTION_EVENT_REMINDER")
            putExtra(Bundle().apply {
                putLong("alarmTime", alarmTime)
            })
        }
        setExactAndAllowWhileIdle(AlarmType.RtcWakeUp, alarmTime, intent)
    }
}
