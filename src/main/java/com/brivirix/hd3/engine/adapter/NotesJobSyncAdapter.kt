package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler
import com.brivirix.hd3.engine.imap.ImapSyncHandler

/**
 * Syncs the notes of an ActiveSync notes folder, or of an IMAP account's notes folder.
 */
class NotesJobSyncAdapter private constructor(val easSyncHandler: EasSyncHandler?, val imapSyncHandler: ImapSyncHandler?) : BaseJobSyncAdapter() {
    constructor(syncHandler: EasSyncHandler) : this(syncHandler, null)
    constructor(syncHandler: ImapSyncHandler) : this(null, syncHandler)

    /**
     * No ActiveSync server is reached (see [ActiveSyncStandIn]); the sync of IMAP notes is not
     * written yet, so its command fails and is retried.
     */
    override fun performSync(): Int {
        if (imapSyncHandler != null) {
            LogTimber.tag("SyncAdapter").w("NotesJobSyncAdapter: sync of IMAP notes is not available")
        }
        return ActiveSyncStandIn.NO_SERVER
    }
}
