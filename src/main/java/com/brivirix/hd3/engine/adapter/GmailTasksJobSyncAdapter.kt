package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.gmail.GmailSyncHandler

/**
 * Syncs the tasks of a Google task list.
 */
class GmailTasksJobSyncAdapter(val syncHandler: GmailSyncHandler) : BaseJobSyncAdapter() {
    /** The sync over the Google Tasks API is not written yet: the mailbox's command fails and is retried. */
    override fun performSync(): Int {
        LogTimber.tag("SyncAdapter").w("%s: sync over the Google Tasks API is not available", javaClass.simpleName)
        return ActiveSyncStandIn.NO_SERVER
    }
}
