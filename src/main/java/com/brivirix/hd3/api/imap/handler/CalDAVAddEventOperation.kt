/*
 * Writes one event's iCalendar data to the account's calendar collection under a file name derived
 * from uid. resourceUrl() looks up the calendar mailbox and builds the resource URL. addEvent()
 * creates the resource only if none exists. addExceptionEvent() reads the stored calendar, swaps
 * in the exception instances by RECURRENCE-ID and writes it back over the version it read. Every
 * failure is logged and returned as null.
 */
package com.brivirix.hd3.api.imap.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import net.fortuna.ical4j.data.CalendarBuilder
import net.fortuna.ical4j.model.Component
import net.fortuna.ical4j.model.Property
import net.fortuna.ical4j.model.component.VEvent
import java.io.StringReader

/**
 * Puts an event, or an exception of a recurring event, into the account's CalDAV calendar (the
 * mailbox of type 65), as the resource "<uid>.ics".
 */
class CalDAVAddEventOperation @JvmOverloads constructor(
    private val context: Context,
    private val account: AccountEntity,
    private val domainFactory: DomainFactory,
    private val uid: String,
    private val isOnlyException: Boolean = false,
) {
    /**
     * What was stored: the caller's client id, the calendar's mailbox, the resource href and ETag, the
     * event's uid and the Schedule-Tag when the server gave one.
     */
    data class Result(
        val clientId: String, val mailBoxId: Long?, val serverId: String, val eTag: String?,
        val uid: String? = null, val scheduleTag: String? = null,
    )

    private val client = CalDavClient(domainFactory, account)

    private fun resourceUrl(): Pair<CalDavClient.DavFolder, String>? {
        val mailboxId = domainFactory.mailboxRepository.findMailboxOfType(account.id, CALENDAR_TYPE)
        /**
         * A mailbox id of 0 or less means the account has no calendar of that type.
         */
        if (mailboxId <= 0) return null
        val folder = client.folder(mailboxId)
        val base = if (folder.url.endsWith("/")) folder.url else folder.url + "/"
        return folder to base + uid.replace(Regex("[^A-Za-z0-9._@-]"), "_") + ".ics"
    }

    /** Stores new iCalendar data; null when the account has no CalDAV calendar or the server refuses. */
    fun addEvent(clientId: String, iCalData: String): Result? = try {
        val (folder, url) = resourceUrl() ?: return null
        // No If-Match, so the PUT carries If-None-Match: * and fails, giving null, when the
        // resource already exists.
        val eTag = client.put(url, iCalData, null)
        Result(clientId, folder.mailBoxId, url, eTag, uid)
    } catch (e: Exception) {
        LogTimber.tag(TAG, account.id).w("CalDAV add failed: %s", e.toString())
        null
    }

    /**
     * Stores an exception instance: merged into the stored event (replacing an exception of the same
     * RECURRENCE-ID), or alone when isOnlyException or when no event is stored yet.
     */
    fun addExceptionEvent(clientId: String, event: ICalEasEvent): Result? = try {
        val (folder, url) = resourceUrl() ?: return null
        val exceptionData = domainFactory.iCalendarManager.easToICalendar(event, account.emailAddress ?: "") ?: return null
        // isOnlyException skips the GET, so the exception data is written alone and only where no
        // resource exists yet.
        val existing = if (isOnlyException) null else client.get(url)
        val eTag = if (existing == null) {
            client.put(url, exceptionData, null)
        } else {
            val calendar = CalendarBuilder().build(StringReader(existing.first))
            val additions = CalendarBuilder().build(StringReader(exceptionData)).getComponents<VEvent>(Component.VEVENT)
            for (addition in additions) {
                // Components without RECURRENCE-ID, such as a master event, are not merged.
                val recurrenceId = addition.getProperty<Property>(Property.RECURRENCE_ID)?.value ?: continue
                calendar.components.removeIf {
                    it is VEvent && it.getProperty<Property>(Property.RECURRENCE_ID)?.value == recurrenceId
                }
                calendar.components.add(addition)
            }
            // If-Match uses the ETag from the GET, or "*" (any existing resource) when none came;
            // a change on the server between GET and PUT makes the PUT fail.
            client.put(url, calendar.toString(), existing.second ?: "*")
        }
        // serverId is the full resource URL, not a path.
        Result(clientId, folder.mailBoxId, url, eTag, uid)
    } catch (e: Exception) {
        LogTimber.tag(TAG, account.id).w("CalDAV exception add failed: %s", e.toString())
        null
    }

    companion object {
        private const val TAG = "CalDAVAddEvent"
        private const val CALENDAR_TYPE = 65
    }
}
