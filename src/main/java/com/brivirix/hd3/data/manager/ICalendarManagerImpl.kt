/*
 * Converts between iCalendar text and the EAS event model using ical4j, in both directions. For
 * parsing, text goes through ICalParser, and only the first parsed ICalVEvent is used: its master
 * and each exception are converted separately and the exceptions are attached to the master. For
 * writing, the EAS event is converted to an ICalVEvent, and createICalendar builds a VCALENDAR
 * with header properties, the master's DTSTART time zone, the master VEVENT and its exceptions,
 * all through createVEvent. Failures are logged under TAG and become an empty list or null instead
 * of propagating. The only stored state is the Android context, so calls can be made in any order.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.ical.parser.EasToICalConvertor
import com.brivirix.hd3.data.ical.parser.ICalDateUtils
import com.brivirix.hd3.data.ical.parser.ICalParser
import com.brivirix.hd3.data.ical.parser.ICalToEasConvertor
import com.brivirix.hd3.data.ical.parser.ICalVEvent
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.manager.ICalendarManager
import com.brivirix.hd3.domain.model.dav.EasAttendeeData
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import com.brivirix.hd3.domain.utils.DateTimeUtils
import net.fortuna.ical4j.model.Calendar
import net.fortuna.ical4j.model.Date
import net.fortuna.ical4j.model.DateTime
import net.fortuna.ical4j.model.TextList
import net.fortuna.ical4j.model.component.VEvent
import net.fortuna.ical4j.model.parameter.Cn
import net.fortuna.ical4j.model.parameter.CuType
import net.fortuna.ical4j.model.parameter.PartStat
import net.fortuna.ical4j.model.parameter.Role
import net.fortuna.ical4j.model.parameter.Rsvp
import net.fortuna.ical4j.model.property.Attendee
import net.fortuna.ical4j.model.property.CalScale
import net.fortuna.ical4j.model.property.Categories
import net.fortuna.ical4j.model.property.Color
import net.fortuna.ical4j.model.property.Comment
import net.fortuna.ical4j.model.property.Description
import net.fortuna.ical4j.model.property.Location
import net.fortuna.ical4j.model.property.Method
import net.fortuna.ical4j.model.property.ProdId
import net.fortuna.ical4j.model.property.RecurrenceId
import net.fortuna.ical4j.model.property.Sequence
import net.fortuna.ical4j.model.property.Summary
import net.fortuna.ical4j.model.property.Transp
import net.fortuna.ical4j.model.property.TzId
import net.fortuna.ical4j.model.property.TzUrl
import net.fortuna.ical4j.model.property.Uid
import net.fortuna.ical4j.model.property.Url
import net.fortuna.ical4j.model.property.Version
import net.fortuna.ical4j.model.property.XProperty
import so.rework.app.desktop.BuildConfig
import java.net.URI
import java.net.URISyntaxException
import java.text.ParseException
import java.util.TimeZone

/**
 * Keeps no state besides the context passed to ICalParser and ICalToEasConvertor; every call
 * builds its own parser or convertor.
 */
class ICalendarManagerImpl(
    private val context: Context
) : ICalendarManager {
    /**
     * The returned list holds at most one master event, with any exceptions nested inside it. It
     * is empty when the text yields no items or when anything throws.
     */
    override fun parseICalendar(iCalendarData: String, account: String, isNew: Boolean): List<ICalEasEvent> {
        val parser = ICalParser(context, iCalendarData, account)
        val output = arrayListOf<ICalEasEvent>()

        try {
            // A null result from the parser is treated like an empty parse and returns the empty
            // list.
            val vEventItemList = parser.parseToVEventItems() ?: return output
            if (vEventItemList.isNotEmpty()) {
                // Only the first parsed item is converted; any further items in the same text are
                // ignored.
                val iCalVEvent = vEventItemList[0]
                val easCalendarItemList = vEvent2EasEventList(iCalVEvent, isNew)
                output.addAll(easCalendarItemList)
            }

            return output
        } catch (e: Exception) {
            // Every exception is swallowed here, so callers cannot tell a parse failure from input
            // that holds no events.
            LogTimber.Forest.tag(TAG).e("Parsing Error", e)
            return output
        }
    }

    fun parseICalToEvent(iCalData: String, account: String, isNew: Boolean): List<EventEntity> {
        return emptyList()
    }

    /**
     * Returns null on any failure. easEventItem2ICalVEvent logs and rethrows, so a conversion
     * failure produces two log lines, while a failure inside createICalendar produces one.
     */
    override fun easToICalendar(event: ICalEasEvent, account: String): String? {
        return try {
            val iCalEvent = easEventItem2ICalVEvent(event, account)
            createICalendar(iCalEvent)
        } catch (e: Exception) {
            LogTimber.Forest.tag(TAG).w("Failed to convert EAS event to iCalendar: uid=${event.uid}, subject=${event.subject}", e)
            null
        }
    }

    /**
     * Always returns zero or one element. If the master fails to convert, its exceptions are
     * dropped with it. An exception that fails on its own is skipped, and the others are still
     * kept.
     */
    private fun vEvent2EasEventList(event: ICalVEvent, isNew: Boolean): List<ICalEasEvent> {
        val eventArray = arrayListOf<ICalEasEvent>()

        event.let {
            val easEvent = iCalVEvent2EasEventItem(it, isNew)
            if (easEvent != null) {
                val easExceptionList = arrayListOf<ICalEasEvent>()
                val eventExceptions = it.exceptions
                for (eventException in eventExceptions) {
                    val easException = iCalVEvent2EasEventItem(eventException, isNew)
                    if (easException != null) {
                        // Exceptions inherit the master's lunar flag. readOnlyEvent is set to true
                        // only for a lunar master and is otherwise null rather than false.
                        easException.lunar = easEvent.lunar
                        easException.readOnlyEvent = if (easEvent.lunar == true) true else null
                        easExceptionList.add(easException)
                    }
                }

                // easExceptions and the master's readOnlyEvent are touched only when at least one
                // exception converted. Otherwise both keep whatever the convertor produced.
                if (easExceptionList.size > 0) {
                    easEvent.easExceptions = easExceptionList
                    easEvent.readOnlyEvent = if (easEvent.lunar == true) true else null
                }

                eventArray.add(easEvent)
            }
        }

        return eventArray
    }

    /**
     * Get ICalEasEvent's recurrence ID string
     * Helper method to create RecurrenceId for EDIT or DELETE operations on exception events
     *
     * @param dtStart The original instance's start time in milliseconds
     * @param allDay Whether the event is all-day
     * @param easTimeZone The EAS timezone string of the event
     * @return The recurrence ID value, or null if it could not be created
     */
    fun getICalEasEventRecurrenceId(
        dtStart: Long,
        allDay: Boolean,
        easTimeZone: String?,
        originalInstanceTime: Long?,
        originalAllDay: Boolean
    ): String? {
        // A null string and an unparsable string both fall back to the ical4j default zone id,
        // which is then looked up as a java.util TimeZone.
        val eTimeZone: TimeZone = if (easTimeZone == null) {
            TimeZone.getTimeZone(net.fortuna.ical4j.model.TimeZone.getDefault().id)
        } else {
            // Handle case where timezone parsing failed
            DateTimeUtils.tziStringToTimeZone(easTimeZone) ?: run {
                LogTimber.Forest.tag(TAG).w("Failed to parse timezone from EAS timezone string: $easTimeZone, using default timezone")
                TimeZone.getTimeZone(net.fortuna.ical4j.model.TimeZone.getDefault().id)
            }
        }

        // The zone is looked up again by id so that ICalDateUtils receives a plain Java time zone
        // id.
        val tZone = TimeZone.getTimeZone(eTimeZone.id)
        // iCal timezone
        val icalTimeZone = ICalDateUtils.getTimezone(tZone.id)
        // Any link in this chain may be null. In that case startTz stays null, and a non-all-day
        // original time keeps the DateTime's default zone.
        val tz: TzId? = icalTimeZone?.vTimeZone?.timeZoneId
        var startTz: net.fortuna.ical4j.model.TimeZone? = null
        if (tz != null) {
            val startTzId = ICalDateUtils.findTimeZoneIDFromICalTimeZone(tz.value)
            if (startTzId != null) {
                // ical4j timezone
                startTz = ICalDateUtils.ical4jTimeZone(startTzId)
            } else {
                LogTimber.Forest.tag(TAG).w("Failed to find timezone ID from iCal timezone: ${tz.value}")
            }
        }

        // Without an original instance time no recurrence id can be built, and the method returns
        // null.
        if (originalInstanceTime != null) {
            try {
                val time = originalInstanceTime
                // originalAllDay chooses between a DATE value and a DATE-TIME value.
                val originalDate = if (originalAllDay) {
                    Date(time)
                } else {
                    DateTime(time)
                }
                // allDay and startTz only affect the DATE-TIME branch. For example,
                // originalInstanceTime 0 with originalAllDay false and allDay true is marked UTC
                // and yields "19700101T000000Z".
                if (originalDate is DateTime) {
                    if (allDay) {
                        originalDate.isUtc = true
                    } else if (startTz != null) {
                        originalDate.timeZone = startTz
                    }
                }
                // Any failure while building or formatting the value is logged and turned into
                // null instead of being thrown.
                return RecurrenceId(originalDate).value
            } catch (e: Exception) {
                LogTimber.Forest.tag(TAG).w("Failed to create RecurrenceId from originalInstanceTime: $originalInstanceTime, allDay: $allDay", e)
                return null
            }
        }

        return null
    }

    /**
     * Convert an ICalVEvent to an EAS event
     */
    private fun iCalVEvent2EasEventItem(event: ICalVEvent, isNew: Boolean): ICalEasEvent? {
        // A convertor failure is logged and returned as null, and vEvent2EasEventList then drops
        // that event.
        try {
            val convertor = ICalToEasConvertor(context, event)
            return convertor.toICalEasEvent(isNew)
        } catch (e: Exception) {
            LogTimber.Forest.tag(TAG).w("Failed to convert ICalVEvent to EAS event: uid=${event.uid}", e)
            return null
        }
    }

    /**
     * Convert an EAS event to an ICalVEvent
     */
    private fun easEventItem2ICalVEvent(event: ICalEasEvent, account: String): ICalVEvent {
        // The exception is rethrown after logging so that easToICalendar can turn it into a null
        // result.
        try {
            val convertor = EasToICalConvertor(event, account)
            return convertor.toICalVEvent()
        } catch (e: Exception) {
            LogTimber.Forest.tag(TAG).w("Failed to convert EAS event to ICalVEvent: uid=${event.uid}", e)
            throw e // Re-throw to be caught by easToICalendar
        }
    }

    private fun createICalendar(iCalEvent: ICalVEvent): String {
        // Create the calendar
        val calendar = Calendar()

        // Add properties to the calendar
        calendar.properties.add(Version.VERSION_2_0)
        // PRODID carries the app's build version name, so the header changes with each release.
        calendar.properties.add(ProdId("-//Acme Software//Acme Client ${BuildConfig.VERSION_NAME}//EN"))
        calendar.properties.add(CalScale.GREGORIAN)
        // When requestUpdate is set, METHOD:REQUEST replaces the event's own method. The next
        // check makes sure that at most one METHOD property is ever added.
        if (iCalEvent.requestUpdate) {
            calendar.properties.add(Method("REQUEST"))
        }

        // Add method
        if (!iCalEvent.requestUpdate && !iCalEvent.method.isNullOrEmpty()) {
            calendar.properties.add(Method(iCalEvent.method))
        }

        // Add the time zones used by the master event, then the master event itself
        if (!iCalEvent.fakeMainEvent) {
            val event = createVEvent(iCalEvent)
            // Collect time zones used by the master event
            val usedTimeZones = LinkedHashSet<net.fortuna.ical4j.model.TimeZone>()
            
            // Safely add dtStart timezone
            try {
                iCalEvent.dtStart?.timeZone?.let { usedTimeZones.add(it) }
            } catch (e: Exception) {
                LogTimber.Forest.tag(TAG).w("Failed to add dtStart timezone to usedTimeZones", e)
            }
            
            val timezones = ArrayList<net.fortuna.ical4j.model.TimeZone>(
                usedTimeZones
            )

            // Remove tzurl and / or XProperties from timezones
            for (timezone in timezones) {
                try {
                    // TZURL and X- properties are removed from the zone's VTimeZone component
                    // itself before it is added. If this step throws, that zone is left out, but
                    // the master event is still written.
                    timezone.vTimeZone.properties.removeAll { property ->
                        property is TzUrl || property is XProperty
                    }
                    // VTIMEZONE components are added before the VEVENT that refers to them.
                    calendar.components.add(timezone.vTimeZone)
                } catch (e: Exception) {
                    LogTimber.Forest.tag(TAG).w("Failed to process timezone component: ${timezone.id}", e)
                }
            }

            // Set master Event to Calendar
            calendar.components.add(event)
        }

        // Add exceptions
        val exceptionEvents = iCalEvent.exceptions
        // Each exception object from iCalEvent.exceptions is modified in place here. The UID,
        // organizer, recurrence-id zone and missing fields set below remain on those objects after
        // this method returns.
        for (event in exceptionEvents) {
            // Ensure the exception event UID matches the master event UID
            event.uid = iCalEvent.uid

            // Skip if RECURRENCE-ID is missing
            if (event.recurrenceId == null) {
                // Without a RECURRENCE-ID an exception cannot be matched to an instance, so it is
                // left out of the output entirely.
                continue
            }
            // RFC 5545 compliance: RECURRENCE-ID type must match DTSTART type (DATE or DATE-TIME)
            if (event.recurrenceId is DateTime != iCalEvent.dtStart is DateTime) {
                LogTimber.Forest.tag(TAG).w("RECURRENCE-ID type mismatch with DTSTART. Master DTSTART: ${iCalEvent.dtStart?.javaClass?.simpleName}, Exception RECURRENCE-ID: ${event.recurrenceId?.javaClass?.simpleName}. Skipping exception event per RFC 5545.")
                continue
            }

            // RFC 5545 compliance: RECURRENCE-ID timezone should match DTSTART timezone
            if (event.recurrenceId is DateTime && event.recurrenceId!!.timeZone != iCalEvent.dtStart?.timeZone) {
                LogTimber.Forest.tag(TAG).d("Normalizing exception RECURRENCE-ID timezone to match master DTSTART timezone")
                event.recurrenceId!!.timeZone = iCalEvent.dtStart?.timeZone
            }

            // RFC 5545 compliance: Inherit ORGANIZER from master event
            event.organizer = iCalEvent.organizer

            // RFC 5545 compliance: Inherit other system properties from master event if missing
            if (event.status == null) {
                event.status = iCalEvent.status
            }
            if (event.classification == null) {
                event.classification = iCalEvent.classification
            }
            if (event.method.isNullOrEmpty()) {
                event.method = iCalEvent.method
            }

            // A failure while building one exception skips only that exception. The master and the
            // other exceptions are still written.
            try {
                val eventException = createVEvent(event)
                calendar.components.add(eventException)
            } catch (e: Exception) {
                LogTimber.Forest.tag(TAG).w("Failed to create VEvent for exception: uid=${event.uid}, recurrenceId=${event.recurrenceId}", e)
            }
        }

        // ical4j serializes components and properties in the order they were added above.
        val iCalendarFileString = calendar.toString()
        return iCalendarFileString
    }

    /**
     * Populate attendees
     */
    private fun setAttendees(attendeeList: List<EasAttendeeData>, vEvent: VEvent) {
        val icalAttendees: MutableList<Attendee> = ArrayList<Attendee>()
        for (attendee in attendeeList) {
            try {
                val email = attendee.email
                val name = attendee.name
                if (email == null) {
                    continue
                }
                val icalAttendee: Attendee
                try {
                    icalAttendee = Attendee(URI("mailto", email, null))
                } catch (e: URISyntaxException) {
                    LogTimber.Forest.tag(TAG).w("Invalid email format for attendee: $email", e)
                    continue
                }
                icalAttendee.parameters.add(Rsvp.TRUE)
                if (name != null) {
                    icalAttendee.parameters.add(Cn(name))
                }

                val attendeeType = attendee.attendeeType
                val relationship = attendee.relationShip

                var cuType: CuType = CuType.INDIVIDUAL
                var role: Role = Role.REQ_PARTICIPANT

                // 2: optional attendee, 3: resource
                when (attendeeType) {
                    2 -> role = Role.OPT_PARTICIPANT
                    3 -> {
                        cuType = if (relationship == 3) {
                            CuType.ROOM
                        } else {
                            CuType.RESOURCE
                        }
                        role = Role.REQ_PARTICIPANT
                    }
                    else -> role = Role.REQ_PARTICIPANT
                }

                if (cuType != CuType.INDIVIDUAL) {
                    icalAttendee.parameters.add(cuType)
                }

                if (role != Role.REQ_PARTICIPANT) {
                    icalAttendee.parameters.add(role)
                }

                // Map attendee status to PARTSTAT
                val attendeeStatus = attendee.attendeeStatus
                when (attendeeStatus) {
                    2 -> icalAttendee.parameters.add(PartStat.TENTATIVE)
                    3 -> icalAttendee.parameters.add(PartStat.ACCEPTED)
                    4 -> icalAttendee.parameters.add(PartStat.DECLINED)
                    5 -> icalAttendee.parameters.add(PartStat.NEEDS_ACTION)
                }

                icalAttendees.add(icalAttendee)
            } catch (e: URISyntaxException) {
                LogTimber.Forest.tag(TAG).e("convert fail : ", e)
            }
        }
        // Set attendees
        vEvent.properties.addAll(icalAttendees)
    }

    /**
     * Builds one VEVENT for either a master or an exception. Null fields are skipped, and
     * properties are added in a fixed order that also fixes the output order.
     */
    private fun createVEvent(icalEvent: ICalVEvent): VEvent {
        val vEvent = VEvent()
        vEvent.properties.add(Uid(icalEvent.uid))

        // Add RECURRENCE-ID if present (making this an exception event)
        val recurrenceId = icalEvent.recurrenceId
        // Masters have no recurrence id; only exception events carry one.
        if (recurrenceId != null) {
            vEvent.properties.add(recurrenceId)
        }

        // SEQUENCE is always written, and 0 is used when the event has none.
        val sequence = icalEvent.sequence
        if (sequence != null) {
            vEvent.properties.add(Sequence(sequence))
        } else {
            vEvent.properties.add(Sequence(0))
        }

        // DTSTART, DTEND and DURATION are each added whenever they are set, with no check that
        // excludes any of them.
        if (icalEvent.dtStart != null) {
            vEvent.properties.add(icalEvent.dtStart)
        }
        if (icalEvent.dtEnd != null) {
            vEvent.properties.add(icalEvent.dtEnd)
        }
        if (icalEvent.duration != null) {
            vEvent.properties.add(icalEvent.duration)
        }

        if (icalEvent.summary != null) { // summary : 제목
            vEvent.properties.add(Summary(icalEvent.summary))
        }

        if (icalEvent.location != null) {
            vEvent.properties.add(Location(icalEvent.location))
        }

        if (icalEvent.description != null) {
            vEvent.properties.add(Description(icalEvent.description))
        }

        // Add classification
        if (icalEvent.classification != null) {
            vEvent.properties.add(icalEvent.classification)
        }

        // Add Transparency
        if (icalEvent.opaque) {
            vEvent.properties.add(Transp.OPAQUE)
        } else {
            vEvent.properties.add(Transp.TRANSPARENT)
        }

        val color = icalEvent.color
        if (color != null) {
            vEvent.properties.add(Color(null, color))
        }

        if (icalEvent.organizer != null) {
            val organizer = icalEvent.organizer
            vEvent.properties.add(organizer)
        }

        // Attendees are added as ready-built Attendee properties, unchanged.
        if (icalEvent.attendees != null) {
            val attendees = icalEvent.attendees
            vEvent.properties.addAll(attendees)
        }

        if (icalEvent.comment != null) {
            vEvent.properties.add(icalEvent.comment)
        }

        if (icalEvent.status != null) {
            vEvent.properties.add(icalEvent.status)
        }

        val url = icalEvent.url
        // A URL is written only when its URI has a non-empty host. For example, an opaque mailto:
        // URI has no host and is dropped.
        if (url != null && !url.host.isNullOrEmpty()) {
            vEvent.properties.add(Url(url))
        }

        // Add recurring rules
        if (icalEvent.rRules != null) {
            vEvent.properties.addAll(icalEvent.rRules);
        }
        if (icalEvent.rDates != null) {
            vEvent.properties.addAll(icalEvent.rDates);
        }

        // Add exceptions
        if (icalEvent.exRules != null) {
            vEvent.properties.addAll(icalEvent.exRules);
        }
        icalEvent.exDates?.let {
            vEvent.properties.addAll(it);
        }

        // Add categories
        val categoryList = icalEvent.categories
        if (categoryList != null) {
            // An empty category list writes no CATEGORIES line, the same as a null list.
            if (categoryList.size > 0) {
                val categories = Categories(
                        TextList(categoryList.toTypedArray())
                )
                vEvent.properties.add(categories);
            }
        }

        // add backup properties：
        val backupProperties = icalEvent.backupProperties
        // The backup properties are written alongside the event's own properties.
        if (backupProperties != null) {
            // Drop backup COMMENT / X-NI-AUTHOR entries when the event sets them itself
            val properties = if (icalEvent.comment != null && icalEvent.niAuthor != null) {
                val filtered = ArrayList(backupProperties)
                filtered.removeIf { prop ->
                    prop is Comment || 
                            (prop is XProperty && prop.name == "X-NI-AUTHOR")
                }
                filtered
            } else if (icalEvent.comment != null) {
                val filtered = ArrayList(backupProperties)
                filtered.removeIf { prop -> prop is Comment }
                filtered
            } else if (icalEvent.niAuthor != null) {
                val filtered = ArrayList(backupProperties)
                filtered.removeIf { prop -> 
                    prop is XProperty && prop.name == "X-NI-AUTHOR"
                }
                filtered
            } else {
                // With neither a comment nor an author set, every backup property is written as
                // stored, including any COMMENT or X-NI-AUTHOR entries.
                backupProperties
            }
            
            vEvent.properties.addAll(properties)
        }

        // Alarms become VALARM subcomponents rather than properties.
        if (icalEvent.alarms != null) {
            vEvent.alarms.addAll(icalEvent.alarms)
        }

        // The event's own X-NI-AUTHOR is added after the backup properties, so it follows them in
        // the output.
        if (icalEvent.niAuthor != null) {
            vEvent.properties.add(icalEvent.niAuthor)
        }

        return vEvent
    }

    /**
     * Check if two ICalEasEvents have the same recurrence ID.
     * Two events without a recurrence ID are treated as the same; differing recurrence ID
     * strings are compared by their parsed time.
     */
    fun isSameRecurrenceId(event1: ICalEasEvent, event2: ICalEasEvent): Boolean {
        val recurrenceId1 = event1.recurrenceId
        val recurrenceId2 = event2.recurrenceId

        if (recurrenceId1 == null && recurrenceId2 == null) {
            return true
        }

        // A recurrence id on only one of the two events falls through to the final false.
        if (recurrenceId1 != null && recurrenceId2 != null) {
            // Both have recurrence ID - simple equality check
            if (recurrenceId1 == recurrenceId2) {
                return true
            }
            
            // Handle potential timezone differences by parsing them
            try {
                // Strings are parsed only after plain string equality has failed, so identical ids
                // never reach ical4j parsing.
                val rid1 = RecurrenceId(recurrenceId1)
                val rid2 = RecurrenceId(recurrenceId2)
                
                val date1 = rid1.date
                val date2 = rid2.date
                
                // If both are DateTime, compare millis with timezone awareness
                if (date1 is DateTime && date2 is DateTime) {
                    // Normalize to UTC for comparison
                    val utc1 = DateTime(date1.time).apply { isUtc = true }
                    val utc2 = DateTime(date2.time).apply { isUtc = true }
                    return utc1.time == utc2.time
                }
                
                // Fallback to basic millis comparison for other date types
                return date1.time == date2.time
            } catch (e: ParseException) {
                LogTimber.Forest.tag(TAG).w("Failed to parse RecurrenceId for comparison: id1=$recurrenceId1, id2=$recurrenceId2", e)
                // The strings are already known to differ at this point, so both fallbacks return
                // false.
                return recurrenceId1 == recurrenceId2
            } catch (e: Exception) {
                LogTimber.Forest.tag(TAG).w("Unexpected error during RecurrenceId comparison: id1=$recurrenceId1, id2=$recurrenceId2", e)
                return recurrenceId1 == recurrenceId2
            }
        }

        return false
    }

    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        const val TAG = "ICalendarParserManager"
    }
}
