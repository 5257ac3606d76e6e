/*
 * performSync takes the account and mailbox from the IMAP sync handler and works in a fixed order.
 * It lists the collection and returns early when the CTag is unchanged. It then deletes the
 * vanished events in one batch, fetches the changed members in multiget chunks, and stores the
 * CTag last. Each fetched resource is written in two batches, first its master events (replacing
 * any stored row) and then its exceptions, because exceptions need the master's new row id.
 * toBatchEvent shapes both kinds of row. The base adapter's add, update and delete counters are
 * raised as rows change.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.imap.handler.CalDavClient
import com.brivirix.hd3.api.imap.worker.converter.ICalendarToEventConverter
import com.brivirix.hd3.engine.imap.ImapSyncHandler
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.NxExtraDav
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import com.brivirix.hd3.domain.model.event.BatchEventOperation
import com.brivirix.hd3.domain.model.event.CalendarOperations
import com.brivirix.hd3.domain.model.event.ExtendEventData
import com.brivirix.hd3.domain.model.event.Reminder
import com.brivirix.hd3.domain.repository.CalendarRepository

/**
 * Syncs the events of an IMAP account's CalDAV calendar: the calendar's members and ETags are
 * listed, new and changed resources are fetched by multiget and stored (a changed one replaces the
 * stored event), and events whose resource is gone are deleted. The collection's CTag is kept in
 * the mailbox's extra DAV data, so an unchanged calendar is not compared again.
 */
class CalDavCalendarJobSyncAdapter(domainFactory: DomainFactory, val syncHandler: ImapSyncHandler, calendarRepository: CalendarRepository) : AbstractCalendarJobSyncAdapter(domainFactory, calendarRepository) {
    override fun performSync(): Int {
        val account = syncHandler.account
        val mailbox = syncHandler.mailbox
        val client = CalDavClient(domainFactory, account)
        val folder = client.folder(mailbox.id)
        val (cTag, remote) = client.list(folder.url)
        // A null CTag never matches, so a server that sends none gets a full comparison on every
        // sync.
        if (cTag != null && cTag == mailbox.extraDav?.ctag) return 0

        val calendarId = calendarRepository.getCalendarId(account.emailAddress.orEmpty(), account.accountManagerType, mailbox)
        // A mailbox without a calendar row ends the sync with an exception, before anything is
        // deleted or fetched.
        if (calendarId <= 0) throw MessagingException("No calendar for mailbox ${mailbox.id}")
        // Keyed by server id. If two local events share one, associateBy keeps the later one in
        // the list.
        val local = calendarRepository.findLocalEvents(mailbox.id).associateBy { it.serverId }
        val remoteIds = remote.map { it.serverId }.toSet()
        // Each local event whose server id is absent from the listing is deleted. They all go in
        // one batch and are counted together.
        val gone = local.values.filter { it.serverId !in remoteIds }
        if (gone.isNotEmpty()) {
            calendarRepository.safeBatchExecute(CalendarOperations(gone.map { BatchEventOperation.DeleteEvent(it.id, account.id, calendarId) }))
            deleteCount += gone.size
        }

        val converter = ICalendarToEventConverter(domainFactory.iCalendarManager, account.emailAddress.orEmpty(), domainFactory.attachmentRepository)
        // A member is fetched when no stored event has its server id, or when the stored ETag
        // differs from the listed one.
        val changed = remote.filter { local[it.serverId]?.etag != it.eTag }.map { it.serverId }
        // Changed members go to multiget in groups of MULTIGET_SIZE; 120 changed hrefs, for
        // example, make requests of 50, 50 and 20.
        for (hrefs in changed.chunked(MULTIGET_SIZE)) {
            for (item in client.multiget(folder, hrefs)) {
                val stored = local[item.serverId]
                // The last argument is true when no event with this server id is stored yet. A
                // resource the converter returns null for is skipped: nothing is deleted, written
                // or counted for it.
                val events = converter.convertICalendar2EventList(item.data, item.eTag, item.scheduleTag, stored == null) ?: continue
                // The stored event and its exceptions give way to the server's version in one batch.
                val replace = listOfNotNull(stored?.let { BatchEventOperation.DeleteEvent(it.id, account.id, calendarId) }) +
                    events.map { toBatchEvent(it.event, item, calendarId, null) }
                calendarRepository.safeBatchExecute(CalendarOperations(replace))
                // Exceptions point at their master's row, which exists only now.
                val masterId = calendarRepository.getEventIdByServerId(mailbox.id, item.serverId)
                val exceptions = events.flatMap { it.exceptions }.map { toBatchEvent(it, item, calendarId, masterId) }
                if (exceptions.isNotEmpty()) calendarRepository.safeBatchExecute(CalendarOperations(exceptions))
                // Counted once per resource, however many events and exceptions it held.
                if (stored == null) addCount++ else updateCount++
            }
        }

        // Reached only when every chunk went through. If a failure throws earlier, the old CTag
        // stays, and the next sync compares the whole calendar again. The stored sync token is
        // carried over unchanged.
        mailbox.extraDav = NxExtraDav(cTag, mailbox.extraDav?.syncToken)
        domainFactory.mailboxRepository.updateExtraDav(mailbox, mailbox.extraDav)
        return 0
    }

    /** An event of a resource as a calendar row with its reminders and attendees; an exception names its master's row. */
    private fun toBatchEvent(event: ICalEasEvent, item: CalDavClient.DavEvent, calendarId: Long, originalId: Long?): BatchEventOperation.BatchEvent {
        // A master row (originalId null) gets the href as syncId and no originalSyncId. An
        // exception, for example with originalId 42, gets a null syncId, the href as
        // originalSyncId, and originalId 42.
        val row = calendarRepository.createEmptyEvent().apply {
            this.calendarId = calendarId
            syncId = if (originalId == null) item.serverId else null
            originalSyncId = if (originalId == null) null else item.serverId
            this.originalId = originalId
            originalInstanceTime = event.originalInstanceTime
            originalAllDay = event.originalAllDay?.let { if (it) 1 else 0 }
            etag = item.eTag
            // Written as not dirty, since the row matches the server's copy.
            dirty = 0
            // The resource's schedule tag is kept in the row's extended JSON data.
            extendJsonData = ExtendEventData(item.scheduleTag).toJson()
            customUid = event.iCalUid
            uid2445 = event.iCalUid
            title = event.subject
            description = event.description
            eventLocation = event.location
            dtStart = event.dtStart
            dtEnd = event.dtEnd
            duration = event.duration
            allDay = if (event.allDay) 1 else 0
            eventTimezone = event.timezone
            rrule = event.rRule
            rdate = event.rDate
            exrule = event.exRule
            exdate = event.exDate
            accessLevel = event.accessLevel
            availability = event.availability
            status = event.eventStatus?.toLong()
            organizer = event.organizerEmail
            hasAlarm = if (event.reminderList.isNullOrEmpty()) 0 else 1
            hasAttendeeData = if (event.attendeeList.isNullOrEmpty()) 0 else 1
        }
        // A reminder whose method is 2 becomes an e-mail reminder; any other method becomes an
        // alert.
        val reminders = event.reminderList.orEmpty().map { Reminder(it.minAlarmTime, if (it.method == 2) Reminder.Method.Email else Reminder.Method.Alert) }
        val attendees = attendeesOf(event)
        return BatchEventOperation.BatchEvent(row, reminders, attendees)
    }

    companion object {
        private const val MULTIGET_SIZE = 50
    }
}
