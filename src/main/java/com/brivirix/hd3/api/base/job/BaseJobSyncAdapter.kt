/*
 * Base of a mailbox sync job: a subclass implements performSync and raises the counters as it
 * goes.
 */
package com.brivirix.hd3.api.base.job

/**
 * A sync of one mailbox's items, run by a sync handler; it counts what it changed.
 */
abstract class BaseJobSyncAdapter {
    /**
     * Public, mutable and starting at 0, so the handler can read them after performSync.
     */
    var addCount = 0
    var updateCount = 0
    var deleteCount = 0
    var isNewMailNotify = false

    /** Runs the sync; returns its status, 0 when it succeeded. */
    abstract fun performSync(): Int
}
