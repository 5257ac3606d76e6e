/*
 * Every call logs a warning tagged SyncAdapter and returns ActiveSyncStandIn.NO_SERVER; no request
 * is made and nothing is stored.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.gmail.GmailSyncHandler

/**
 * Syncs the tasks of a Google task list.
 */
class GmailTasksJobSyncAdapter(val syncHandler: GmailSyncHandler) : BaseJobSyncAdapter() {
    /**
     * The tasks store the sync would write into (TasksRepositoryImpl) is not written
     * (each of its members is TODO()), so nothing is synced: the command fails with the general failure code.
     */
    override fun performSync(): Int {
        // javaClass.simpleName puts the concrete class name into the warning.
        LogTimber.tag("SyncAdapter").w("%s: no tasks store to sync into", javaClass.simpleName)
        return ActiveSyncStandIn.NO_SERVER
    }
}
