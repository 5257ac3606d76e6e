package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager

/**
 * Syncs the mail of an ActiveSync mailbox.
 */
class EmailJobSyncAdapter(val syncHandler: EasSyncHandler, val focusedInboxSyncManager: FocusedInboxSyncManager) : BaseJobSyncAdapter() {
    /** No ActiveSync server is reached (see [ActiveSyncStandIn]). */
    override fun performSync(): Int = ActiveSyncStandIn.NO_SERVER
}
