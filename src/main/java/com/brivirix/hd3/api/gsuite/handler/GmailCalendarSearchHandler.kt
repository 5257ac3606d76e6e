/*
 * Reads Google Calendar events in two ways. search collects every page of a keyword query and
 * returns ActiveSync Add elements. syncPage returns one raw page, and the caller drives the
 * incremental sync. Both rely on toEvent, which turns a Google Event into the store's
 * ICalEasEvent: it maps text values to the store's numbers and folds recurrence lines into RRULE,
 * RDATE and EXDATE strings.
 */
package com.brivirix.hd3.api.gsuite.handler

import com.brivirix.hd3.api.base.protocol.namespace.AirSync
import com.brivirix.hd3.api.base.protocol.namespace.AirSyncBase
import com.brivirix.hd3.api.base.protocol.namespace.Calendar
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.dav.EasAttendeeData
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import com.google.api.client.util.DateTime
import com.google.api.services.calendar.model.Event
import com.google.api.services.calendar.model.EventAttendee
import com.google.api.services.calendar.model.EventDateTime
import com.google.api.services.calendar.model.Events

/**
 * Reads a Google calendar's events on the Calendar API: a keyword search, given in the ActiveSync
 * form that the online calendar search keeps, and the pages of a calendar's sync.
 */
class GmailCalendarSearchHandler(domainFactory: DomainFactory, account: AccountEntity, commandAlarm: CommandAlarm?) :
    GoogleOperation(domainFactory.context, account, commandAlarm, domainFactory) {

    /**
     * The events of the mailbox's calendar that match [keyword] and overlap the range, read page
     * by page; a bound of -1 (milliseconds) leaves that side open. Throws when the server can't be
     * reached or refuses.
     */
    fun search(keyword: String, mailboxId: Long, start: Long, end: Long): List<AirSync.AddElement> {
        // The mailbox's server id serves as the calendar id. An unknown mailbox, or one without a
        // server id, gives an empty list rather than an error.
        val calendarId = domainFactory.mailboxRepository.getMailbox(mailboxId)?.serverId ?: return emptyList()
        val items = mutableListOf<Event>()
        var pageToken: String? = null
        // Pages are read until no next page token comes back, so every match is held in memory
        // before any is converted.
        do {
            val request = calendar().events().list(calendarId).setQ(keyword).setMaxResults(MAX_RESULTS).setPageToken(pageToken)
            if (start >= 0) request.setTimeMin(DateTime(start))
            if (end >= 0) request.setTimeMax(DateTime(end))
            // A failure on a later page throws away the pages already read.
            val page = request.execute()
            // A page without items adds nothing instead of failing.
            items += page.items.orEmpty()
            pageToken = page.nextPageToken
        } while (pageToken != null)
        // Each result carries the Google event id as its server id and the description as a
        // plain-text body with no attachments.
        return items.map { item ->
            val event = toEvent(item)
            AirSync.AddElement(
                AirSync.ServerIdElement(item.id),
                AirSync.ApplicationDataElement.createInstance(
                    Calendar.EventElement(event), event.description, AirSyncBase.TypeElement.PLAIN_TEXT.value(), emptyList()
                )
            )
        }
    }

    /**
     * One page of the events of calendar [calendarId] changed since [syncToken] (all of them, with
     * the cancelled exceptions, when it is null), from [pageToken] on. The last page holds the
     * next sync token. An expired sync token fails with HTTP status 410.
     */
    fun syncPage(calendarId: String, syncToken: String?, pageToken: String?): Events =
        calendar().events().list(calendarId).setSyncToken(syncToken).setPageToken(pageToken).setMaxResults(MAX_RESULTS).execute()

    /** A Calendar API event as the ActiveSync calendar code keeps events. */
    fun toEvent(item: Event): ICalEasEvent {
        val start = item.start
        // An event is all-day exactly when its start carries a date rather than a date-time.
        val allDay = start?.date != null
        val recurrence = item.recurrence.orEmpty()
        // An RDATE or EXDATE in the store's form: the dates of all its lines, after the zone of the first that names one.
        fun dates(name: String): String? {
            // The name must be followed by a colon or semicolon, so both plain lines and lines
            // with parameters, such as a TZID, are matched.
            val found = recurrence.filter { it.startsWith("$name:") || it.startsWith("$name;") }
            if (found.isEmpty()) return null
            // Only the parameter part before the first colon is searched, and the first line
            // naming a zone wins for all values.
            val zone = found.firstNotNullOfOrNull { line ->
                line.substringBefore(':').split(';').firstOrNull { it.startsWith("TZID=") }?.removePrefix("TZID=")
            }
            val values = found.joinToString(",") { it.substringAfter(':') }
            // Lines "EXDATE;TZID=Z1:A" and "EXDATE:B" give "Z1;A,B". Without any TZID the result
            // is just "A,B".
            return if (zone == null) values else "$zone;$values"
        }
        // Only the first RRULE line is kept, and dtStart is 0 when the event has no start.
        // Visibility maps confidential to 1, private to 2 and anything else to 3; transparent is
        // availability 1, else 0. An event with a recurringEventId is marked as an exception, with
        // its original start as originalInstanceTime.
        return ICalEasEvent(
            subject = item.summary,
            description = item.description,
            location = item.location,
            rRule = recurrence.firstOrNull { it.startsWith("RRULE:") }?.removePrefix("RRULE:"),
            exRule = null,
            rDate = dates("RDATE"),
            exDate = dates("EXDATE"),
            dtStart = start?.let { millis(it) } ?: 0L,
            dtEnd = item.end?.let { millis(it) },
            dtStamp = item.updated?.value,
            duration = null,
            allDay = allDay,
            timezone = if (allDay) null else start?.timeZone,
            accessLevel = when (item.visibility) {
                "confidential" -> 1
                "private" -> 2
                else -> 3
            },
            availability = if (item.transparency == "transparent") 1 else 0,
            uid = item.id,
            organizerName = item.organizer?.displayName,
            organizerEmail = item.organizer?.email,
            eventStatus = when (item.status) {
                "confirmed" -> 1
                "cancelled" -> 2
                // An event without a status keeps a null eventStatus, while an unknown status
                // string becomes 0.
                null -> null
                else -> 0
            },
            color = null,
            iCalUid = item.iCalUID,
            sequence = item.sequence,
            eventUrl = item.htmlLink,
            categories = null,
            lunar = null,
            readOnlyEvent = null,
            recurrenceId = null,
            originalInstanceTime = item.originalStartTime?.let { millis(it) },
            originalAllDay = item.originalStartTime?.let { it.date != null },
            method = null,
            reminderList = null,
            attendeeList = item.attendees.orEmpty().map { toAttendee(it) },
            attachmentList = emptyList(),
            extraProperties = null,
            responseComment = null,
            isRequestUpdate = false,
            easExceptions = null,
            niAuthor = null,
            fakeEvent = false,
            isException = item.recurringEventId != null,
            classification = null,
        )
    }

    /** An attendee with the relationship, type and status values of the calendar store. */
    private fun toAttendee(attendee: EventAttendee) = EasAttendeeData(
        attendee.displayName,
        attendee.email.orEmpty(),
        if (attendee.organizer == true) 2 else if (attendee.resource == true) 3 else 1,
        if (attendee.resource == true) 3 else if (attendee.optional == true) 2 else 1,
        when (attendee.responseStatus) {
            "accepted" -> 1
            "declined" -> 2
            "needsAction" -> 3
            "tentative" -> 4
            else -> 0
        },
    )

    /** The time of a start or end: a timed one as given, an all-day date at midnight UTC. */
    private fun millis(time: EventDateTime): Long? = (time.dateTime ?: time.date)?.value

    private companion object {
        /**
         * Both search and sync ask for at most 100 events per page.
         */
        const val MAX_RESULTS = 100
    }
}
