package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler

/**
 * The first sync of an ActiveSync mailbox, which gets its sync key.
 */
class InitialSyncJobSyncAdapter(val syncHandler: EasSyncHandler, val tag: String) : BaseJobSyncAdapter() {
    /** No ActiveSync server is reached (see [ActiveSyncStandIn]). */
    override fun performSync(): Int = ActiveSyncStandIn.NO_SERVER
}
