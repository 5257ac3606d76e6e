package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.ews.handler.EWSSyncHandler

/**
 * Syncs the mail of an EWS folder.
 */
class EWSEmailJobSyncAdapter(val syncHandler: EWSSyncHandler) : BaseJobSyncAdapter() {
    /** The sync over EWS is not written yet: the mailbox's command fails and is retried. */
    override fun performSync(): Int {
        LogTimber.tag("SyncAdapter").w("%s: sync over EWS is not available", javaClass.simpleName)
        return ActiveSyncStandIn.NO_SERVER
    }
}
