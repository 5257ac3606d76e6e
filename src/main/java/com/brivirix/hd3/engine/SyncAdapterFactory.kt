package com.brivirix.hd3.engine

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.imap.ImapSyncHandler

/**
 * Makes the sync adapter that serves a mailbox for a protocol's sync handler.
 */
interface SyncAdapterFactory {
    fun createImapAdapter(syncHandler: ImapSyncHandler): BaseJobSyncAdapter
}
