package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.engine.imap.ImapSyncHandler

/**
 * Syncs the contacts of an IMAP account's CardDAV address book.
 */
class CardDavContactJobSyncAdapter(val syncHandler: ImapSyncHandler) : BaseJobSyncAdapter() {
    /** The sync over CardDAV is not written yet: the mailbox's command fails and is retried. */
    override fun performSync(): Int {
        LogTimber.tag("SyncAdapter").w("%s: sync over CardDAV is not available", javaClass.simpleName)
        return ActiveSyncStandIn.NO_SERVER
    }
}
