/*
 * Keeps at most one SyncError per account. createPingError replaces it with a longer wait after
 * each failure, isPingAble and getHoldDelay read the time left, and removeSyncError drops the
 * entry. Dropping it makes the next failure count as the first again. Every public method locks
 * the instance, so the read-then-write of the count cannot interleave between threads.
 */
package com.brivirix.hd3.api.base.err

import android.content.Context

/**
 * The push failures of each account, and the waits they impose: each failure in a row doubles the
 * wait, from 30 seconds (10 in short-heartbeat mode, twice that for a severe failure) up to 30
 * minutes, unless the server said when to retry.
 */
class SyncErrorMap {
    private val errors = HashMap<Long, SyncError>()

    @Synchronized
    fun createPingError(accountId: Long, severity: Int, retryAfter: Long, shortDurationHeartbeatMode: Boolean): SyncError {
        // A missing entry counts as 0, so the first failure gets count 1.
        val count = (errors[accountId]?.failureCount ?: 0) + 1
        // A server hint wins outright: its seconds become milliseconds and skip the MAX_DELAY cap,
        // e.g. 3600 gives 3,600,000 ms.
        val delay = if (retryAfter > 0) {
            retryAfter * 1000L
        } else {
            // Example: normal mode, severity 2, third failure gives 30,000 × 2 = 60,000, shifted
            // by 2 = 240,000 ms. The shift stops at 10 so the Long cannot overflow, and MAX_DELAY
            // caps 30,000 shl 10 to 1,800,000.
            val base = (if (shortDurationHeartbeatMode) SHORT_BASE_DELAY else BASE_DELAY) * (if (severity >= SEVERE) 2 else 1)
            (base shl (count - 1).coerceAtMost(MAX_SHIFT)).coerceAtMost(MAX_DELAY)
        }
        // Replaces the old entry, so holdUntil restarts from now.
        return SyncError(accountId, count, delay).also { errors[accountId] = it }
    }

    /** True when the account has no failure whose wait is still running. */
    @Synchronized
    fun isPingAble(accountId: Long): Boolean = holdDelay(accountId) <= 0

    /** What is left of the account's wait, in milliseconds; 0 when there is none. */
    @Synchronized
    fun getHoldDelay(context: Context, accountId: Long): Long = holdDelay(accountId).coerceAtLeast(0)

    @Synchronized
    fun removeSyncError(accountId: Long) {
        errors.remove(accountId)
    }

    /**
     * Negative once the wait has passed, which is why callers compare to 0 or clamp; it is only
     * reached from the synchronized methods.
     */
    private fun holdDelay(accountId: Long): Long {
        val error = errors[accountId] ?: return 0
        return error.holdUntil - System.currentTimeMillis()
    }

    private companion object {
        const val BASE_DELAY = 30_000L
        const val SHORT_BASE_DELAY = 10_000L
        const val MAX_DELAY = 30 * 60_000L
        const val MAX_SHIFT = 10
        const val SEVERE = 2
    }
}
