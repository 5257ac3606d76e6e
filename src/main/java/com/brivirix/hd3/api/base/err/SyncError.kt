package com.brivirix.hd3.api.base.err

/**
 * A failure of an account's push connection: how many came in a row, and how long the account
 * waits before the next try.
 */
class SyncError(
    val accountId: Long,
    val failureCount: Int,
    val delayTime: Long,
) {
    /** The time, in [System.currentTimeMillis] terms, before which no new try is made. */
    val holdUntil: Long = System.currentTimeMillis() + delayTime
}
