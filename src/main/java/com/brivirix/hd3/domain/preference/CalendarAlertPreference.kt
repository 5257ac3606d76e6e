/*
 * Records each fired alert under a key "fired:<eventId>,<beginTime>,<alarmTime>" that holds its
 * alarm time, so hasAlertFired is a single key lookup. flushOldAlerts removes only prefixed keys
 * whose stored Long is older than a day, so the version key is never touched.
 */
package com.brivirix.hd3.domain.preference

import android.content.Context
import android.text.format.DateUtils
import com.brivirix.hd3.domain.preference.settings.preferenceKey

/**
 * Which calendar alerts have fired: one entry per event, instance start and alarm time, so an alert is not
 * shown twice. Entries whose alarm is more than a day old are flushed.
 */
class CalendarAlertPreference private constructor(context: Context) : VersionedPrefs(context, "CalendarAlerts") {

    fun hasAlertFired(eventId: Long, beginTime: Long, alarmTime: Long): Boolean =
        preference.contains(key(eventId, beginTime, alarmTime))

    fun setAlertFired(eventId: Long, beginTime: Long, alarmTime: Long) {
        preference.put(key(eventId, beginTime, alarmTime), alarmTime)
    }

    /** Forgets the alerts whose alarm time is more than a day ago. */
    fun flushOldAlerts() {
        val threshold = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        preference.edit { prefs ->
            prefs.asMap().filter { (key, value) -> key.name.startsWith(PREFIX) && value is Long && value < threshold }
                .keys.forEach { prefs.remove(it) }
        }
    }

    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {}

    private fun key(eventId: Long, beginTime: Long, alarmTime: Long) = preferenceKey<Long>("$PREFIX$eventId,$beginTime,$alarmTime")

    companion object {
        private const val PREFIX = "fired:"

        @JvmStatic
        fun create(context: Context): CalendarAlertPreference = CalendarAlertPreference(context).apply { upgradeIfNeed() }
    }
}
