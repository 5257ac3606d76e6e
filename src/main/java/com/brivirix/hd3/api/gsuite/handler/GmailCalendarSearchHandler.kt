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
import org.json.JSONObject
import java.net.URLEncoder
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * Searches a Google calendar for events by keyword on the Calendar API and gives them in the
 * ActiveSync form that the online calendar search keeps.
 */
class GmailCalendarSearchHandler(domainFactory: DomainFactory, account: AccountEntity, commandAlarm: CommandAlarm?) :
    GoogleOperation(domainFactory.context, account, commandAlarm, domainFactory) {

    /**
     * The events of the mailbox's calendar that match [keyword] and overlap the range; a bound of -1
     * (milliseconds) leaves that side open. Throws when the server can't be reached or refuses.
     */
    fun search(keyword: String, mailboxId: Long, start: Long, end: Long): List<AirSync.AddElement> {
        val calendarId = domainFactory.mailboxRepository.getMailbox(mailboxId)?.serverId ?: return emptyList()
        var query = "q=${encode(keyword)}&maxResults=$MAX_RESULTS"
        if (start >= 0) query += "&timeMin=${encode(Instant.ofEpochMilli(start).toString())}"
        if (end >= 0) query += "&timeMax=${encode(Instant.ofEpochMilli(end).toString())}"
        val items = call("GET", "$baseUrl/calendar/v3/calendars/${encode(calendarId)}/events?$query").optJSONArray("items")
        return (0 until (items?.length() ?: 0)).map { i ->
            val item = items!!.getJSONObject(i)
            val event = toEvent(item)
            AirSync.AddElement(
                AirSync.ServerIdElement(item.getString("id")),
                AirSync.ApplicationDataElement.createInstance(
                    Calendar.EventElement(event), event.description, AirSyncBase.TypeElement.PLAIN_TEXT.value(), emptyList()
                )
            )
        }
    }

    /** A Calendar API event resource as the ActiveSync calendar code keeps events. */
    private fun toEvent(item: JSONObject): ICalEasEvent {
        val start = item.optJSONObject("start") ?: JSONObject()
        val end = item.optJSONObject("end")
        val allDay = start.has("date")
        val organizer = item.optJSONObject("organizer")
        val attendees = item.optJSONArray("attendees")
        val recurrence = item.optJSONArray("recurrence")
        return ICalEasEvent(
            subject = item.optString("summary").ifEmpty { null },
            description = item.optString("description").ifEmpty { null },
            location = item.optString("location").ifEmpty { null },
            rRule = (0 until (recurrence?.length() ?: 0)).map { recurrence!!.getString(it) }
                .firstOrNull { it.startsWith("RRULE:") }?.removePrefix("RRULE:"),
            exRule = null,
            rDate = null,
            exDate = null,
            dtStart = millis(start) ?: 0L,
            dtEnd = end?.let { millis(it) },
            dtStamp = item.optString("updated").ifEmpty { null }?.let { OffsetDateTime.parse(it).toInstant().toEpochMilli() },
            duration = null,
            allDay = allDay,
            timezone = if (allDay) null else start.optString("timeZone").ifEmpty { null },
            accessLevel = when (item.optString("visibility")) {
                "confidential" -> 1
                "private" -> 2
                else -> 3
            },
            availability = if (item.optString("transparency") == "transparent") 1 else 0,
            uid = item.getString("id"),
            organizerName = organizer?.optString("displayName")?.ifEmpty { null },
            organizerEmail = organizer?.optString("email")?.ifEmpty { null },
            eventStatus = when (item.optString("status")) {
                "confirmed" -> 1
                "cancelled" -> 2
                "" -> null
                else -> 0
            },
            color = null,
            iCalUid = item.optString("iCalUID").ifEmpty { null },
            sequence = if (item.has("sequence")) item.getInt("sequence") else null,
            eventUrl = item.optString("htmlLink").ifEmpty { null },
            categories = null,
            lunar = null,
            readOnlyEvent = null,
            recurrenceId = null,
            originalInstanceTime = item.optJSONObject("originalStartTime")?.let { millis(it) },
            originalAllDay = item.optJSONObject("originalStartTime")?.has("date"),
            method = null,
            reminderList = null,
            attendeeList = (0 until (attendees?.length() ?: 0)).map { toAttendee(attendees!!.getJSONObject(it)) },
            attachmentList = emptyList(),
            extraProperties = null,
            responseComment = null,
            isRequestUpdate = false,
            easExceptions = null,
            niAuthor = null,
            fakeEvent = false,
            isException = item.has("recurringEventId"),
            classification = null,
        )
    }

    /** An attendee with the relationship, type and status values of the calendar store. */
    private fun toAttendee(attendee: JSONObject) = EasAttendeeData(
        attendee.optString("displayName").ifEmpty { null },
        attendee.optString("email"),
        if (attendee.optBoolean("organizer")) 2 else if (attendee.optBoolean("resource")) 3 else 1,
        if (attendee.optBoolean("resource")) 3 else if (attendee.optBoolean("optional")) 2 else 1,
        when (attendee.optString("responseStatus")) {
            "accepted" -> 1
            "declined" -> 2
            "needsAction" -> 3
            "tentative" -> 4
            else -> 0
        },
    )

    /** The time of a start or end: a timed one as given, an all-day date at midnight UTC. */
    private fun millis(time: JSONObject): Long? = when {
        time.has("dateTime") -> OffsetDateTime.parse(time.getString("dateTime")).toInstant().toEpochMilli()
        time.has("date") -> LocalDate.parse(time.getString("date")).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        else -> null
    }

    private fun encode(value: String): String = URLEncoder.encode(value, Charsets.UTF_8)

    private companion object {
        const val MAX_RESULTS = 100
    }
}
