package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.engine.gmail.GmailSyncHandler
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.repository.CalendarRepository

/**
 * Syncs the events of a Google calendar.
 */
class GmailCalendarJobSyncAdapter(domainFactory: DomainFactory, val syncHandler: GmailSyncHandler, calendarRepository: CalendarRepository) : AbstractCalendarJobSyncAdapter(domainFactory, calendarRepository) {
    /** The sync over the Google Calendar API is not written yet: the mailbox's command fails and is retried. */
    override fun performSync(): Int {
        LogTimber.tag("SyncAdapter").w("%s: sync over the Google Calendar API is not available", javaClass.simpleName)
        return ActiveSyncStandIn.NO_SERVER
    }
}
