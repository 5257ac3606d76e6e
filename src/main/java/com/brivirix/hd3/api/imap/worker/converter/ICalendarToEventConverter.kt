/*
 * Both methods parse the same iCalendar text through the calendar manager, passing the account's
 * address and isNew. They differ only in how each parsed event is wrapped: with its exception
 * instances, or as an ActiveSync event element with its attachment list.
 */
package com.brivirix.hd3.api.imap.worker.converter

import com.brivirix.hd3.api.base.protocol.namespace.Calendar
import com.brivirix.hd3.domain.manager.ICalendarManager
import com.brivirix.hd3.domain.repository.AttachmentRepository

/**
 * Turns the iCalendar data of a CalDAV resource into the program's events, parsed by the calendar
 * manager for the account's address.
 */
class ICalendarToEventConverter(
    private val iCalParser: ICalendarManager,
    private val accountMail: String,
    private val attachmentRepository: AttachmentRepository,
) {
    /** The resource's events with their exceptions; null when it holds none that parse. */
    fun convertICalendar2EventList(iCalData: String, eTag: String, scheduleTag: String?, isNew: Boolean): List<ICalEventWithExceptions>? {
        val events = iCalParser.parseICalendar(iCalData, accountMail, isNew)
        // An empty parse gives null rather than an empty list, so callers must check for null
        // before using the result.
        if (events.isEmpty()) return null
        // A parsed event whose exceptions list is null gets an empty list here, so every wrapper
        // holds a non-null list.
        return events.map { ICalEventWithExceptions(it, it.exceptions.orEmpty()) }
    }

    /** The resource's events in the ActiveSync form, each with its attachments; null when it holds none that parse. */
    fun convertICalendar2EasEventList(iCalData: String, eTag: String, scheduleTag: String?, isNew: Boolean): List<EasEventWithAttachments>? {
        val events = iCalParser.parseICalendar(iCalData, accountMail, isNew)
        if (events.isEmpty()) return null
        // The ActiveSync element is built from the parsed event, and the event's attachment list
        // is passed on as it stands.
        return events.map { EasEventWithAttachments(Calendar.EventElement(it), it.attachmentList) }
    }
}
