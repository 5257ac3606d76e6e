/*
 * Gives EWS notes folders an adapter whose performSync reads and writes nothing. It logs a warning
 * under the SyncAdapter tag, naming the runtime class, and returns NO_SERVER.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.ews.handler.EWSSyncHandler

/**
 * Syncs the notes of an EWS notes folder.
 */
class EWSNotesJobSyncAdapter(val syncHandler: EWSSyncHandler) : BaseJobSyncAdapter() {
    /**
     * The notes store the sync would write into (NotesRepositoryImpl) is not written
     * (each of its members is TODO()), so nothing is synced: the command fails with the general failure code.
     */
    override fun performSync(): Int {
        LogTimber.tag("SyncAdapter").w("%s: no notes store to sync into", javaClass.simpleName)
        return ActiveSyncStandIn.NO_SERVER
    }
}
