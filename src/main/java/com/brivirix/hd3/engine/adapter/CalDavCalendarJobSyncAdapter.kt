package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.engine.imap.ImapSyncHandler
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.repository.CalendarRepository

/**
 * Syncs the events of an IMAP account's CalDAV calendar.
 */
class CalDavCalendarJobSyncAdapter(domainFactory: DomainFactory, val syncHandler: ImapSyncHandler, calendarRepository: CalendarRepository) : AbstractCalendarJobSyncAdapter(domainFactory, calendarRepository) {
    /** The sync over CalDAV is not written yet: the mailbox's command fails and is retried. */
    override fun performSync(): Int {
        LogTimber.tag("SyncAdapter").w("%s: sync over CalDAV is not available", javaClass.simpleName)
        return ActiveSyncStandIn.NO_SERVER
    }
}
