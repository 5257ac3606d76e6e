/*
 * performSync loops over pages from GmailCalendarSearchHandler and writes each page in two batches
 * built by apply, masters before exceptions. After every page, the sync token and page token are
 * saved to the mailbox row, so a sync that fails resumes from the page it reached. An expired
 * token restarts the read from nothing. Other failures end the sync with the status from
 * syncStatusOf. apply looks up the stored rows by server id and returns a delete, nothing, a new
 * row, or a delete followed by the row rewritten under the same id, raising the matching counter.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.handler.GmailCalendarSearchHandler
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.engine.gmail.GmailSyncHandler
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.event.BatchEventOperation
import com.brivirix.hd3.domain.model.event.CalendarOperations
import com.brivirix.hd3.domain.model.event.Reminder
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.google.api.services.calendar.model.Event
import java.io.IOException
import java.util.TimeZone

/**
 * Syncs the events of a Google calendar into the calendar store, page by page with the Calendar
 * API's sync token. As for the other delta syncs, the mailbox row keeps the sync token in
 * its etag and the page a sync stopped at in its next page token. An event the server changed is
 * written anew under its row id; a cancelled one is deleted, unless it is a cancelled instance of
 * a stored recurring event, which is kept as a cancelled exception.
 */
class GmailCalendarJobSyncAdapter(domainFactory: DomainFactory, val syncHandler: GmailSyncHandler, calendarRepository: CalendarRepository) : AbstractCalendarJobSyncAdapter(domainFactory, calendarRepository) {
    /**
     * Taken from the handler once, when the adapter is built.
     */
    private val account = syncHandler.account
    private val mailbox = syncHandler.mailbox

    override fun performSync(): Int {
        val calendarId = calendarRepository.getCalendarId(account.emailAddress.orEmpty(), account.accountManagerType, mailbox)
        val serverId = mailbox.serverId
        // Without a calendar row or a server id, the sync stops before any server call.
        if (calendarId <= 0 || serverId == null) return STATUS_NOT_SYNCABLE
        val handler = GmailCalendarSearchHandler(domainFactory, account, syncHandler.commandAlarm)
        return try {
            var syncToken = mailbox.eTag
            // A stored page token means an earlier sync stopped part-way, so reading continues
            // from that page with the same sync token.
            var pageToken = mailbox.nextPageToken
            while (true) {
                // A sync from nothing writes every event anew.
                if (syncToken == null && pageToken == null) calendarRepository.deleteEventByCalendarId(mailbox, calendarId)
                val page = try {
                    handler.syncPage(serverId, syncToken, pageToken)
                } catch (e: IOException) {
                    // Only a 410 with a sync token restarts the read. A 410 during a read from
                    // nothing is rethrown, which keeps the loop from repeating without end. It
                    // then reaches the catch below.
                    if (GoogleOperation.statusOf(e) != 410 || syncToken == null) throw e
                    // The sync token has expired: the whole calendar is read again.
                    syncToken = null
                    pageToken = null
                    // The loop restarts with both tokens null, so the check above deletes the
                    // stored events before the read begins again.
                    continue
                }
                // Recurring events first, so that their exceptions find the row they belong to.
                val (exceptions, events) = page.items.orEmpty().partition { it.recurringEventId != null }
                calendarRepository.safeBatchExecute(CalendarOperations(events.flatMap { apply(it, handler, calendarId) }))
                // Exceptions are built only after the first batch is written, so their master
                // lookup in apply finds masters from this same page.
                calendarRepository.safeBatchExecute(CalendarOperations(exceptions.flatMap { apply(it, handler, calendarId) }))
                pageToken = page.nextPageToken
                // Only the last page brings the next sync token. Until then, the old token is kept
                // so that a resumed sync uses it.
                if (pageToken == null) syncToken = page.nextSyncToken
                domainFactory.mailboxRepository.updateEtagAndNextPageToken(mailbox, syncToken, pageToken)
                if (pageToken == null) break
            }
            // The mailbox in memory is brought in line with what was stored for the last page.
            mailbox.eTag = syncToken
            mailbox.nextPageToken = null
            0
        } catch (e: IOException) {
            LogTimber.tag("SyncAdapter").w(e, "%s: calendar %s", javaClass.simpleName, serverId)
            syncStatusOf(e)
        }
    }

    /** The changes that bring the stored copy of [item] to the server's, counted. */
    private fun apply(item: Event, handler: GmailCalendarSearchHandler, calendarId: Long): List<BatchEventOperation> {
        val id = calendarRepository.getEventIdByServerId(mailbox.id, item.id)
        // Null when the item is not an instance or when its master is not stored; takeIf turns a
        // missing row (0 or less) into null.
        val originalId = item.recurringEventId?.let { calendarRepository.getEventIdByServerId(mailbox.id, it) }?.takeIf { it > 0 }
        // Only a cancellation without a stored master deletes. A cancelled instance of a stored
        // master falls through and is written as an exception row.
        if (item.status == "cancelled" && originalId == null) {
            // Nothing is stored, so there is nothing to delete and nothing is counted.
            if (id <= 0) return emptyList()
            deleteCount++
            return listOf(BatchEventOperation.DeleteEvent(id, account.id, calendarId))
        }
        val event = handler.toEvent(item)
        val row = calendarRepository.createEmptyEvent().apply {
            this.calendarId = calendarId
            syncId = item.id
            etag = item.etag
            dirty = 0
            title = event.subject
            description = event.description
            eventLocation = event.location
            // A cancelled instance comes with no times of its own: it stands at the instance it cancels.
            dtStart = if (item.start == null) event.originalInstanceTime else event.dtStart
            allDay = if (event.allDay) 1 else 0
            // All-day events are stored in UTC; timed events without a zone take the device's
            // default zone.
            eventTimezone = if (event.allDay) "UTC" else event.timezone ?: TimeZone.getDefault().id
            rrule = event.rRule
            rdate = event.rDate
            exdate = event.exDate
            if (rrule != null || rdate != null) {
                // A recurring event is stored with its duration and no end, as the calendar store expands it.
                val length = ((event.dtEnd ?: event.dtStart) - event.dtStart) / 1000
                // The length is in seconds. A two-day all-day event (172800000 ms) gives P2D, and
                // a one-hour event gives P3600S. A missing end gives zero length.
                duration = if (event.allDay) "P${length / 86400}D" else "P${length}S"
            } else {
                dtEnd = event.dtEnd
                lastDate = event.dtEnd
            }
            accessLevel = event.accessLevel
            availability = event.availability
            status = event.eventStatus?.toLong()
            organizer = event.organizerEmail
            isOrganizer = if (item.organizer?.self == true) 1 else 0
            // Converted attendees are paired with the API's attendees by position, and the status
            // is taken from the one the API marks as self.
            selfAttendeeStatus = event.attendeeList.orEmpty().zip(item.attendees.orEmpty())
                .firstOrNull { it.second.self == true }?.first?.attendeeStatus
            uid2445 = event.iCalUid
            customUid = event.iCalUid
            originalSyncId = item.recurringEventId
            this.originalId = originalId
            originalInstanceTime = event.originalInstanceTime
            originalAllDay = event.originalAllDay?.let { if (it) 1 else 0 }
            hasAttendeeData = if (event.attendeeList.isNullOrEmpty()) 0 else 1
        }
        // Only the event's override reminders are read. A missing minute count becomes 0, and any
        // method other than "email" becomes an alert.
        val reminders = item.reminders?.overrides.orEmpty().map {
            Reminder(it.minutes ?: 0, if (it.method == "email") Reminder.Method.Email else Reminder.Method.Alert)
        }
        // The alarm flag follows the reminders read here.
        row.hasAlarm = if (reminders.isEmpty()) 0 else 1
        val attendees = attendeesOf(event)
        val add = BatchEventOperation.BatchEvent(row, reminders, attendees)
        if (id <= 0) {
            addCount++
            return listOf(add)
        }
        // The changed event replaces the stored one under the same row id, so its exceptions stay linked.
        row.id = id
        updateCount++
        return listOf(BatchEventOperation.DeleteById(id), add)
    }

    companion object {
        /** The mailbox has no calendar to sync into (no server id, or its calendar row can't be made). */
        private const val STATUS_NOT_SYNCABLE = 13

        /**
         * The status a failed Google call ends a sync with: an authentication failure (3) when
         * the server refused the token, else a connection failure (2), which the command retries.
         */
        @JvmStatic
        fun syncStatusOf(e: IOException): Int = if (GoogleOperation.statusOf(e) == 401) 3 else 2
    }
}
