/*
 * Reads an account's peak schedule through PeakScheduleRepository. currentSyncInterval asks for
 * the interval now in force, and getWakeupInterval asks for the time until the next change. The
 * companion formats a Time as the HHMM and day strings that those repository queries take.
 * Calendar counts Sunday as 1, so subtracting Calendar.SUNDAY gives days 0 to 6.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.repository.PeakScheduleRepository
import com.brivirix.nfm.Time
import java.util.Calendar

/**
 * An account's peak schedule at the current moment: the sync interval in force (minutes, or -1
 * manual, -2 push) and how long until the schedule next changes.
 */
class SyncProfile(private val repository: PeakScheduleRepository?, private val accountId: Long) {

    /** Without a schedule repository no schedule is found, which reads as manual (-1). */
    val currentSyncInterval: Int
        get() = repository?.getCurrentSyncInterval(accountId) ?: -1

    /** Seconds until the running peak ends, or until the next one starts; at least one minute. */
    fun getWakeupInterval(): Int {
        // Without a repository, the wake-up falls back to one minute.
        val repository = repository ?: return MIN_WAKEUP_SECONDS
        val now = Time()
        now.setToNow()
        val nowMillis = now.toMillis(true)
        val curTime = getTimeString(now)
        val curDay = getDayOfWeekString(now)
        // The end of the running peak is asked for first. Only when it comes back as -1 is the
        // next start asked for.
        var next = repository.getCurrentEndTimeSchedule(accountId, now, curTime, curDay)
        if (next == -1L) {
            next = repository.getCurrentStartTimeSchedule(accountId, now, curTime, curDay)
        }
        // If both queries return -1, the difference is negative and the 60-second minimum applies.
        // A change 90 minutes away gives 5400.
        val seconds = ((next - nowMillis) / 1000L).toInt()
        return if (seconds < MIN_WAKEUP_SECONDS) MIN_WAKEUP_SECONDS else seconds
    }

    companion object {
        private const val MIN_WAKEUP_SECONDS = 60

        /**
         * Calendar.getInstance uses the default time zone, so both strings describe local time.
         */
        private fun calendarOf(time: Time): Calendar =
            Calendar.getInstance().apply { timeInMillis = time.toMillis(true) }

        /** The time of day as the schedule stores it: HHMM, e.g. "930" for 09:30. */
        @JvmStatic
        fun getTimeString(time: Time): String {
            val c = calendarOf(time)
            // 00:05 gives "5", with no leading zeros.
            return (c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE)).toString()
        }

        /** The day as the schedule stores it: 0 for Sunday to 6 for Saturday. */
        @JvmStatic
        fun getDayOfWeekString(time: Time): String =
            (calendarOf(time).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY).toString()
    }
}
