/*
 * An alarm fires by stopping the NxCommonRequest, whose stop sets a volatile flag and disconnects,
 * so it can run on the alarm's own thread. The wake-lock methods have empty defaults, so only
 * implementations that hold a lock override them.
 */
package com.brivirix.hd3.domain.http

/**
 * Arms a time-out for a running request: when [setAlarm]'s time passes before [clearAlarm], the request is
 * stopped.
 */
interface CommandAlarm {
    /** Stops [request] after [millis] milliseconds unless [clearAlarm] comes first; [key] identifies the alarm. */
    fun setAlarm(key: Long, request: NxCommonRequest, millis: Long)

    fun clearAlarm(request: NxCommonRequest)

    /** Keeps the account's push connection awake until [releasePushWakeLock]; nothing where there is no such lock. */
    fun acquirePushWakeLock(accountId: Long) {}

    fun releasePushWakeLock(accountId: Long) {}

    /** An alarm that never goes off, for requests without a time-out. */
    class NoAlarm : CommandAlarm {
        override fun setAlarm(key: Long, request: NxCommonRequest, millis: Long) {}
        override fun clearAlarm(request: NxCommonRequest) {}
    }

    companion object {
        @JvmField
        val noAlarm: CommandAlarm = NoAlarm()
    }
}
