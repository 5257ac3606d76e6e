/*
 * Answers an account's sync schedule: the interval in force, the current window's start and end
 * for a given time and day, and whether the account is in manual or push mode.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.nfm.Time

interface PeakScheduleRepository {
    fun getCurrentSyncInterval(accountId: Long): Int
    fun getCurrentEndTimeSchedule(accountId: Long, nowTime: Time, curTime: String, curDay: String): Long
    fun getCurrentStartTimeSchedule(accountId: Long, nowTime: Time, curTime: String, curDay: String): Long
    fun isManualMode(account: AccountEntity): Boolean
    fun isPushMode(account: AccountEntity): Boolean
}
