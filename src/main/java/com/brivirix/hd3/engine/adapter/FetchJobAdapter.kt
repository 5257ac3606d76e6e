package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler

/**
 * Fetches the items an ActiveSync mailbox's fetch commands ask for.
 */
class FetchJobAdapter(val syncHandler: EasSyncHandler) : BaseJobSyncAdapter() {
    /** No ActiveSync server is reached (see [ActiveSyncStandIn]). */
    override fun performSync(): Int = ActiveSyncStandIn.NO_SERVER
}
