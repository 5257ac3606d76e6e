/*
 * Sets alarms that fire a PendingIntent at triggerAtMillis in plain, exact and exact-allow-white
 * forms, and sets a per-account delayed-send alarm. cancel takes the same PendingIntent.
 */
package com.brivirix.hd3.domain.manager

import android.app.PendingIntent
import com.brivirix.hd3.domain.entity.AccountEntity

interface AppAlarmManager {
    fun setAlarm(type: AlarmType, triggerAtMillis: Long, operation: PendingIntent)
    fun setExactAlarm(type: AlarmType, triggerAtMillis: Long, operation: PendingIntent)
    fun setExactAllowWhiteAlarm(type: AlarmType, triggerAtMillis: Long, operation: PendingIntent)
    fun delaySendAlarm(account: AccountEntity, triggerAtMillis: Long)
    fun cancel(operation: PendingIntent)
}
