/*
 * Notes sync for either an ActiveSync folder or an IMAP account. The private constructor takes
 * both handlers, and each public constructor fills exactly one, so the non-null handler shows
 * which protocol the adapter serves.
 */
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
     * No ActiveSync server is reached (see [ActiveSyncStandIn]); for IMAP notes, the notes store the
     * sync would write into (NotesRepositoryImpl) is not written (each of its
     * members is TODO()), so the command fails with the general failure code.
     */
    override fun performSync(): Int {
        // Only the IMAP case logs a warning; both cases return the same status, and nothing is
        // read or written.
        if (imapSyncHandler != null) {
            LogTimber.tag("SyncAdapter").w("NotesJobSyncAdapter: no notes store to sync IMAP notes into")
        }
        return ActiveSyncStandIn.NO_SERVER
    }
}
