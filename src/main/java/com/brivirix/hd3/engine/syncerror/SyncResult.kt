/*
 * Every method that touches state is synchronized on the instance, so concurrent mailbox handlers
 * can share one result. Counts only grow over the object's life. Errors are kept until
 * raiseNotifications logs and clears them.
 */
package com.brivirix.hd3.engine.syncerror

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.engine.AbstractSyncHandler

/**
 * The outcome of an account's sync run, shared by the handlers of its mailboxes: the counts of
 * what changed and the failures met, which [raiseNotifications] reports.
 */
class SyncResult {
    var addCount = 0
        private set
    var updateCount = 0
        private set
    var deleteCount = 0
        private set
    var isNewMailNotify = false
        private set
    /**
     * These are raw status codes, converted only when logged.
     */
    private val errors = mutableListOf<Int>()

    @Synchronized
    fun add(added: Int, updated: Int, deleted: Int, newMail: Boolean) {
        addCount += added
        updateCount += updated
        deleteCount += deleted
        // Once any handler reports new mail, the flag stays true.
        isNewMailNotify = isNewMailNotify || newMail
    }

    @Synchronized
    fun setError(status: Int) {
        errors += status
    }

    /** True when a mailbox of the run failed to sign in. */
    @Synchronized
    fun hasAuthError(): Boolean = errors.any { AbstractSyncHandler.isAuthError(it) }

    /** Reports the failures met since the last call, and forgets them. */
    @Synchronized
    fun raiseNotifications() {
        if (errors.isEmpty()) return
        // Each error's code is converted by AbstractSyncHandler before it is logged as one
        // warning.
        LogTimber.tag(TAG).w("sync failed: %s", errors.joinToString { AbstractSyncHandler.convertErrorCode(it).toString() })
        // Only the errors are cleared; the counts and the new-mail flag are kept.
        errors.clear()
    }

    private companion object {
        const val TAG = "SyncResult"
    }
}
