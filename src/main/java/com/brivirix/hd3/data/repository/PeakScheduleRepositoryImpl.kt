/*
 * Reads an account's peak schedule rows to find the sync interval in force now, and the time when
 * the current peak window ends or the next one starts. Clock times are handled as numbers in
 * hour-and-minute form, for example 1730 for 17:30, and are turned back into milliseconds on a
 * Time built from the caller's. isManualMode and isPushMode answer from the account's own
 * interval. When that interval is -3, they instead ask a SyncProfile built with this repository.
 */
package com.brivirix.hd3.data.repository

import android.util.Log

import app.rendavan.desktop.schema.PeakScheduleQueries

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.domain.EasConstants
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.SyncProfile
import com.brivirix.hd3.domain.repository.PeakScheduleRepository
import com.brivirix.nfm.Time

internal class PeakScheduleRepositoryImpl(
    private val database: RendaVanDatabase
) : PeakScheduleRepository {

    companion object {
        /**
         * Cap on a clock value in hour-and-minute form. Any end or start time at or above it is
         * clamped, so the hour used is never more than 23.
         */
        private const val MAX_NEXT_TIME: Long = 2359
    }

    private val peakScheduleQueries: PeakScheduleQueries get() = database.peakScheduleQueries

    /**
     * 현재 시간에 해당하는 스케줄을 반환한다.
     */
    override fun getCurrentSyncInterval(accountId: Long): Int {
        val now = Time()
        now.setToNow()
        // Both strings are turned into Long values for the queries, so they must hold digits only,
        // or toLong throws NumberFormatException.
        val curTime = SyncProfile.getTimeString(now)
        val curDay = SyncProfile.getDayOfWeekString(now)

        // The peak-on query, which is matched on day and current time, is tried first. The
        // peak-off query runs only when this one gives no row or a null interval.
        peakScheduleQueries.currentSyncIntervalPeakOn(
            accountId,
            1L,
            curDay.toLong(),
            curTime.toLong(),
            curTime.toLong()
        ).executeAsOneFirstOrNull()?.interval?.let { interval ->
            return interval.toInt()
        }

        peakScheduleQueries.currentSyncIntervalPeakOff(
            accountId,
            1L,
            curDay.toLong()
        ).executeAsOneFirstOrNull()?.interval?.let { interval ->
            return interval.toInt()
        }

        // Returned when neither query gives an interval. isManualMode treats a resolved interval
        // of -1 as manual.
        return -1
    }

    /**
     * 현재시간과 가까운 endTime 을 리턴한다.
     */
    override fun getCurrentEndTimeSchedule(
        accountId: Long,
        nowTime: Time,
        curTime: String,
        curDay: String
    ): Long {
        val time = Time(nowTime)

        peakScheduleQueries.currentEndTimeSchedule(
            accountId,
            1L,
            curDay.toLong(),
            curTime.toLong(),
            curTime.toLong()
        ).executeAsOneFirstOrNull()?.let { result ->
            val endTime = result.end_time ?: return@let
            // For example, an end_time of 1730 gives hour 17 and minute 30. The minute is then set
            // to 31 and the second to 3, so the result falls just after the window ends.
            var nextNearEndTime = endTime

            if (nextNearEndTime >= MAX_NEXT_TIME) {
                nextNearEndTime = MAX_NEXT_TIME
            }

            val hour = (nextNearEndTime / 100).toInt()
            val min = (nextNearEndTime % 100).toInt()
            val sec = 3

            time.setHour(hour)
            time.setMinute(min + 1)
            time.setSecond(sec)

            val ret: Long = time.toMillis(true)

            if (EasConstants.LOGI) {
                Log.i("PeakScheduleRepository", " >> CurrentPeakEndTime : " + time.format2445())
            }

            return ret
        }

        // Returned when there is no matching row or its end_time is null.
        return -1
    }

    override fun getCurrentStartTimeSchedule(
        accountId: Long,
        nowTime: Time,
        curTime: String,
        curDay: String
    ): Long {
        val time = Time(nowTime)

        peakScheduleQueries.currentStartTimeSchedule(
            accountId,
            1L,
            curDay.toLong(),
            curTime.toLong(),
            curTime.toLong()
        ).executeAsOneFirstOrNull()?.let { result ->
            val startTime = result.start_time ?: return@let
            var nextNearStartTime = startTime

            if (nextNearStartTime >= MAX_NEXT_TIME) {
                nextNearStartTime = MAX_NEXT_TIME
            }

            // For example, a start_time of 900 gives hour 9 and minute 0, so the result is
            // 09:00:03 on the day held by the copied Time.
            val hour = (nextNearStartTime / 100).toInt()
            val min = (nextNearStartTime % 100).toInt()
            val sec = 3

            time.setHour(hour)
            time.setMinute(min)
            time.setSecond(sec)

            val ret: Long = time.toMillis(true)

            if (EasConstants.LOGI) {
                Log.i("PeakScheduleRepository", " >> NextPeakStartTime : " + time.format2445())
            }

            return ret
        }

        // 가장 큰 값(일)으로 설정함.
        time.setHour(23)
        time.setMinute(59)
        time.setSecond(59)

        return time.toMillis(true)
    }

    override fun isManualMode(account: AccountEntity): Boolean {
        // An account interval of -1 means manual. -3 means the interval comes from the schedule,
        // so it is resolved for the present time.
        if (account.syncInterval == -1) {
            return true
        } else if (account.syncInterval == -3) {
            val syncProfile = SyncProfile(
                this,
                account.id
            )
            val currentSyncInterval = syncProfile.currentSyncInterval
            if (currentSyncInterval == -1) {
                return true
            }
        }

        return false
    }

    override fun isPushMode(account: AccountEntity): Boolean {
        // An account interval of -2 means push. As in isManualMode, -3 defers to the interval the
        // schedule gives for the present time.
        if (account.syncInterval == -2) {
            return true
        } else if (account.syncInterval == -3) {
            val syncProfile = SyncProfile(
                this,
                account.id
            )
            val currentSyncInterval = syncProfile.currentSyncInterval
            if (currentSyncInterval == -2) {
                return true
            }
        }

        return false
    }
}
