/*
 * Turns one parsed iCalendar VEVENT, held in an ICalVEvent, into a flat ICalEasEvent record of
 * strings, epoch milliseconds and integer codes. toICalEasEvent drives the work: it reads DTSTART
 * and DTEND, resets their time zones in place through the setEasTimeZone overloads, and derives
 * either a duration plus recurrence strings or a concrete end time. It then resolves the
 * overridden instance time for a RECURRENCE-ID and maps the organizer, attendees (fromAttendee),
 * alarms (fromVAlarm, then minFromVAlarm) and attachments (createAttachmentsElementFrom). The
 * ical4j properties of the wrapped event are changed along the way: zones are replaced, RDATE
 * lists are switched to UTC, and DTSTART is inserted at the front of the RDATE list on each call.
 * Inline attachments are written to files through the held Context.
 */
package com.brivirix.hd3.data.ical.parser

import android.content.Context
import android.net.MailTo
import android.net.Uri
import android.webkit.MimeTypeMap
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.ical.parser.ICalTimeUtils.requireZoneId
import com.brivirix.hd3.data.ical.parser.ICalTimeUtils.toIcal4jDate
import com.brivirix.hd3.data.ical.parser.ICalTimeUtils.toIcal4jDateTime
import com.brivirix.hd3.data.ical.parser.ICalTimeUtils.toLocalDate
import com.brivirix.hd3.data.ical.parser.ICalTimeUtils.toLocalTime
import com.brivirix.hd3.data.ical.parser.ICalTimeUtils.toRfc5545Duration
import com.brivirix.hd3.data.ical.parser.ICalTimeUtils.toZonedDateTime
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.domain.model.dav.EasAttachmentData
import com.brivirix.hd3.domain.model.dav.EasAttendeeData
import com.brivirix.hd3.domain.model.dav.EasReminderData
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import com.brivirix.hd3.domain.model.dav.property.NiAuthor
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.brivirix.hd3.engine.utils.CalendarUtils
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.LinkedList
import java.util.Locale
import net.fortuna.ical4j.model.Date
import net.fortuna.ical4j.model.DateList
import net.fortuna.ical4j.model.DateTime
import net.fortuna.ical4j.model.Parameter
import net.fortuna.ical4j.model.TimeZone
import net.fortuna.ical4j.model.component.VAlarm
import net.fortuna.ical4j.model.parameter.Cn
import net.fortuna.ical4j.model.parameter.CuType
import net.fortuna.ical4j.model.parameter.Email
import net.fortuna.ical4j.model.parameter.PartStat
import net.fortuna.ical4j.model.parameter.Related
import net.fortuna.ical4j.model.parameter.Role
import net.fortuna.ical4j.model.parameter.Value
import net.fortuna.ical4j.model.property.Action
import net.fortuna.ical4j.model.property.Attach
import net.fortuna.ical4j.model.property.Attendee
import net.fortuna.ical4j.model.property.Clazz
import net.fortuna.ical4j.model.property.DateListProperty
import net.fortuna.ical4j.model.property.DateProperty
import net.fortuna.ical4j.model.property.DtEnd
import net.fortuna.ical4j.model.property.DtStart
import net.fortuna.ical4j.model.property.Organizer
import net.fortuna.ical4j.model.property.RDate
import net.fortuna.ical4j.model.property.Status

/**
 * Work on ICal4j then produce ICalEvent Object.
 * VEVENT to ICalEvnet
 */
class ICalToEasConvertor(
        val context: Context,
        val iCalVEvent: ICalVEvent
) {
    /**
     * Builds the whole record in one pass and returns null only when both DTSTART and DTEND are
     * missing. Start, end and stamp are epoch milliseconds read after zone normalisation.
     * Recurring events carry an RFC 5545 duration and recurrence strings, while single events
     * carry only an end. isNew is used only in the STATUS check.
     */
    fun toICalEasEvent(
            isNew : Boolean
    ): ICalEasEvent? {
        // A missing DTSTART is logged, and the start is then taken from DTEND's date. With neither
        // property present the conversion gives up and returns null.
        val dtStart = iCalVEvent.dtStart
                ?: LogTimber.tag(TAG).e("DTSTART is Null!!").let {
                    iCalVEvent.dtEnd?.let {
                        DtStart(it.date)
                    } ?: kotlin.run {
                        return null
                    }
                }

        // The all-day flag chosen here selects between day-based Period and time-based Duration
        // arithmetic for the rest of the method.
        val easAllDay = ICalDateUtils.isAllDay(dtStart)

        // Timezone set to property
        setEasTimeZone(dtStart)

        // The zone was reset just above, so the milliseconds are read only after that
        // normalisation.
        val easDtStart = getTimeWithTimezone(dtStart)

        // DTSTAMP stays null when absent rather than falling back to the current time.
        val easDtStamp = iCalVEvent.dtStamp?.date?.time

        // Computed from the start only and later cleared for all-day events. The end's zone is
        // never stored separately.
        var easTimeZone: String? = storageTzId(dtStart)
        var dtEnd = iCalVEvent.dtEnd
        setEasTimeZone(dtEnd)
        var easDtEnd: Long? = dtEnd?.let {
            getTimeWithTimezone(it)
        }

        val easTitle = iCalVEvent.summary
        val easLocation = iCalVEvent.location
        val easDescription = iCalVEvent.description
        val easEventColor = iCalVEvent.color
        var easDuration: String? = null
        var easRRules: String? = null
        var easRDates: String? = null
        var easXRules: String? = null
        var easXDates: String? = null
        val easExDate = HashMap<Long, Long>()
        var easEndTimeZone: String? = null

        // Duration, RRULE, RDATE
        var duration = if (dtEnd == null) iCalVEvent.duration?.duration else null
        if (easAllDay) {
            if (duration is Duration) {
                // All-day events need whole days: a timed Duration is truncated to days, so PT36H
                // becomes P1D and PT20H becomes P0D.
                duration =  Period.ofDays(duration.toDays().toInt())
            }
        }
        // An author property with no value still produces an NiAuthor, with an empty email.
        val niAuthor = iCalVEvent.niAuthor?.let {
            val email = it.value ?: ""
            val cn = it.getParameter<Cn>("CN")?.value
            NiAuthor(cn, email)
        }

        // Either an RRULE or an RDATE makes the event recurring. EXRULE or EXDATE alone does not.
        val isRecurring =
            !iCalVEvent.rRules.isNullOrEmpty() ||
            !iCalVEvent.rDates.isNullOrEmpty()
        if (isRecurring) {
            // Recurring rows need a duration, so one is derived from the explicit end. For
            // example, an all-day start with an end three days later gives P3D, and a timed 09:00
            // to 10:30 gives PT1H30M.
            if (duration == null) {
                if (dtEnd != null) {
                    duration = if (easAllDay) {
                        val start = dtStart.date.toLocalDate()
                        val end = dtEnd.date.toLocalDate()
                        Period.between(start, end)
                    } else {
                        Duration.between(dtStart.date.toInstant(), dtEnd.date.toInstant())
                    }
                } else {
                    // With neither end nor duration, all-day events last one day and timed events
                    // last zero.
                    duration = if (easAllDay) Period.ofDays(1) else Period.ofDays(0)
                }
            }
            // The start instant is passed along with the amount so that a day-based Period can be
            // rendered against a concrete start.
            easDuration = duration?.toRfc5545Duration(dtStart.date.toInstant())
            if (!iCalVEvent.rRules.isNullOrEmpty()) {
                // Multiple rules are kept apart by a newline, see RECURRENCE_RULE_SEPARATOR.
                easRRules = iCalVEvent.rRules
                        .joinToString(RECURRENCE_RULE_SEPARATOR) { it.value }
            }
            if (!iCalVEvent.rDates.isNullOrEmpty()) {
                for (rDate in iCalVEvent.rDates) {
                    setEasTimeZone(rDate)
                }
                // DTSTART is put at index 0 of the RDATE list, so the resulting string always
                // begins with the event's own start. Because this changes the event's list, each
                // call adds another entry.
                val dateList = DateList()
                dateList.add(dtStart.date)
                iCalVEvent.rDates.add(0, RDate(dateList))
                // The same formatter serves RDATE and EXDATE, so both strings share one UTC
                // layout.
                easRDates = recurrenceSetsToUTCDates(iCalVEvent.rDates, easAllDay)
            }
            if (!iCalVEvent.exRules.isNullOrEmpty()) {
                easXRules = iCalVEvent.exRules
                        .joinToString(RECURRENCE_RULE_SEPARATOR) { it.value }
            }

            if (!iCalVEvent.exDates.isNullOrEmpty()) {
                for (exDate in iCalVEvent.exDates!!) {
                    setEasTimeZone(exDate)
                }
                easXDates = recurrenceSetsToUTCDates(iCalVEvent.exDates!!, easAllDay)
            }

            // A recurring event still needs an end time. It is computed from start plus duration,
            // or falls back to one day for all-day and to a zero length for timed events. When
            // DTEND already existed, easDtEnd keeps the value read near the top.
            if (dtEnd == null) {
                if (duration != null) {
                    if (easAllDay) {
                        dtEnd = DtEnd(dtStart.date.toLocalDate().plus(duration).toIcal4jDate())
                    } else {
                        // The start is not all-day here, so its value is a DateTime. The new end
                        // inherits the start's zone so both render alike.
                        val zonedStartTime = (dtStart.date as DateTime).toZonedDateTime()
                        dtEnd = DtEnd(zonedStartTime.plus(duration).toIcal4jDateTime()).also {
                            it.timeZone = dtStart.timeZone
                        }
                    }
                } else {
                    dtEnd = if (easAllDay) {
                        DtEnd(dtStart.date.toLocalDate().plus(Period.ofDays(1)).toIcal4jDate())
                    } else {
                        // Without a duration, a timed end copies the start's text and zone, which
                        // gives a zero-length event.
                        DtEnd(dtStart.value, dtStart.timeZone)
                    }
                }
                setEasTimeZone(dtEnd)
                easDtEnd = dtEnd.date.time
            }
        } else {
            // Non-recurring branch: the end is made concrete the same way, always re-normalised,
            // and read again. Every recurrence field is forced to null, so stray EXRULE or EXDATE
            // data is dropped.
            if (dtEnd == null) {
                if (duration != null) {
                    if (easAllDay) {
                        dtEnd = DtEnd(dtStart.date.toLocalDate().plus(duration).toIcal4jDate())
                    } else {
                        val zonedStartTime = (dtStart.date as DateTime).toZonedDateTime()
                        dtEnd = DtEnd(zonedStartTime.plus(duration).toIcal4jDateTime()).also {
                            it.timeZone = dtStart.timeZone
                        }
                    }
                } else {
                    dtEnd = if (easAllDay) {
                        DtEnd(dtStart.date.toLocalDate().plus(Period.ofDays(1)).toIcal4jDate())
                    } else {
                        DtEnd(dtStart.value, dtStart.timeZone)
                    }
                }
            }
            setEasTimeZone(dtEnd)
            easDtEnd = dtEnd.date.time
            easDuration = null
            easRRules = null
            easRDates = null
            easXRules = null
            easXDates = null
        }

        var easOriginalId: String? = null
        var easOriginalInstanceTime: Long? = null
        var easOriginalAllDay: Boolean? = null

        // For an overridden instance, the original instance time must be expressed in the same
        // value type as DTSTART, so a date-only id and a timed start, or the reverse, are
        // reconciled first.
        if (iCalVEvent.recurrenceId != null) {
            easOriginalId = iCalVEvent.recurrenceId.value
            easOriginalAllDay = iCalVEvent.originalAllDay
            var recurrenceTime = iCalVEvent.recurrenceId.date
            val startTime = iCalVEvent.dtStart!!.date

            // A timed RECURRENCE-ID on an all-day event is cut down to its calendar day.
            if (recurrenceTime is DateTime && startTime !is DateTime) {
                val recurrenceDay =
                    recurrenceTime.toLocalDate()
                recurrenceTime = Date(recurrenceDay.toIcal4jDate())
            } else if (recurrenceTime !is DateTime && startTime is DateTime) {
                val recurrenceDay =
                    recurrenceTime!!.toLocalDate()
                // A date-only RECURRENCE-ID on a timed event takes the start's time of day and
                // zone. For example, a given day combined with a 09:30 start in some zone becomes
                // 09:30 that day in that zone.
                val zonedRecurrenceTime = ZonedDateTime.of(
                        recurrenceDay,
                        startTime.toLocalTime(),
                        startTime.requireZoneId()
                )
                recurrenceTime = zonedRecurrenceTime.toIcal4jDateTime()
            }

            easOriginalInstanceTime = recurrenceTime.time
        }

        var hasAttendee = false
        var easOrganizerName: String? = null
        // The owner is the organizer email unless a parsable ORGANIZER is found below.
        var easOrganizerEmail: String? = iCalVEvent.owner

        // Attendees
        val attendees = iCalVEvent.attendees
        val easMeeting = !attendees.isNullOrEmpty()
        // ORGANIZER is read only when there are attendees. Without attendees the name stays null
        // and the email stays the owner.
        if (easMeeting) {
            hasAttendee = true
            var organizer: Organizer? = iCalVEvent.organizer
            if (organizer != null) {
                var email: String? = null
                var organizerAddr: Address? = null
                if (organizer.calAddress != null) {
                    val oUri = organizer.calAddress
                    // Addresses carrying this fixed scheme are skipped, which leaves the owner
                    // defaults in place.
                    if ("net.fortunal.ical4j.invalid" != oUri.scheme) {
                        email = oUri.toString()
                        // MailTo.parse needs a mailto: prefix. A value already starting with
                        // lowercase "mailto" in any case is lowercased as a whole, and anything
                        // else gets "mailto:" prepended unchanged.
                        if (!MailTo.isMailTo(email)) {
                            val emailTmp = email!!.lowercase(Locale.getDefault())
                            email = if (emailTmp.startsWith("mailto")) {
                                emailTmp
                            } else {
                                "mailto:$email"
                            }
                        } else {
                            email = oUri.toString()
                        }
                        val uri = MailTo.parse(email)
                        val p = organizer.getParameter<Parameter>("cn")
                        var cn: String? = null
                        if (p != null) cn = p.value
                        // A mailto URI with no recipient produces an empty organizer email rather
                        // than keeping the owner.
                        email = ""
                        if (uri.to != null) email = uri.to
                        organizerAddr = Address(
                                email!!,
                                cn
                        )
                        easOrganizerName = cn
                        easOrganizerEmail = email
                    }
                }
            }
        } else {
            hasAttendee = false
        }

        val easAttendeeList = mutableListOf<EasAttendeeData>()
        // Attendees are converted even when the organizer branch was skipped. Each one is compared
        // against the owner to detect the organizer row.
        attendees?.forEach {
            val attendee = fromAttendee(it, iCalVEvent.owner)
            easAttendeeList.add(attendee)
        }

        var easEventStatus: Int? = null
        // A code is produced only when STATUS is present: CONFIRMED gives 1, CANCELLED gives 2 and
        // any other value gives 0. Without STATUS the field stays null even for new events.
        if (isNew || iCalVEvent.status != null) {
            if (iCalVEvent.status != null) {
                easEventStatus = when (iCalVEvent.status) {
                    null -> null
                    Status.VEVENT_CONFIRMED -> {
                        1
                    }

                    Status.VEVENT_CANCELLED -> {

                        2
                    }

                    //Default.
                    else -> 0
                }
            }
        }

        // An opaque (busy) event maps to 0 and a transparent one to 1.
        val easAvailability = if (iCalVEvent.opaque) 0 else 1

        val easClass = iCalVEvent.classification
        val easAccessLevel = if (easClass == null) {
            /** Undefined or Default Privacy.  */
            3
        } else if (easClass == Clazz.PUBLIC) {
            /** Public.  */
            3
        } else if (easClass == Clazz.CONFIDENTIAL) {
            /** Personal.  */
            1
        } else {
            /** Private.  */
            2
        }

        val easReminderList = mutableListOf<EasReminderData?>()
        val valarms = iCalVEvent.alarms
        // Each alarm gives exactly one entry, so the list keeps the VALARM order and count.
        valarms?.forEach {
            val reminder: EasReminderData? = fromVAlarm(it, iCalVEvent)
            easReminderList.add(reminder)
        }

        val easEasAttendeeDataList = mutableListOf<EasAttachmentData>()

        val easAttachmentList = iCalVEvent.attachments
        if (easAttachmentList != null) {
            easEasAttendeeDataList.addAll(
                createAttachmentsElementFrom(
                    easAttachmentList
                )
            )
        }

        val easCategories = iCalVEvent.categories

        // Extra properties kept aside during parsing are carried through as a JSON string.
        val easBackupProperties = iCalVEvent.backupProperties?.let {
            ICalExtraPropertiesConvertor.convertToPropertiesJson(it)
        }

        // Yields true when the lunar property has a value and null otherwise. It is never false.
        val lunar = iCalVEvent.lunar?.value?.let { true }

        // All day event
        if (easAllDay) {
            // All-day rows carry no zone, which overrides the value from storageTzId.
            easTimeZone = null
        }
        // ********** UID SETTING *************
        var easUid = iCalVEvent.owner

        // The iCalendar UID is stored separately from easUid, which is taken from the owner.
        val easICalUid = iCalVEvent.uid

        val sequence = iCalVEvent.sequence

        val eventUrl = iCalVEvent.url?.toString()

        val comment = iCalVEvent.comment?.value

        val fakeMainEvent = iCalVEvent.fakeMainEvent

        // Arguments are positional, so their order must match the ICalEasEvent constructor
        // exactly. The literal nulls and falses fill slots this conversion does not compute.
        return ICalEasEvent(
                easTitle,
                easDescription,
                easLocation,
                easRRules,
                easXRules,
                easRDates,
                easXDates,
                easDtStart,
                easDtEnd,
                easDtStamp,
                easDuration,
                easAllDay,
                easTimeZone,
                easAccessLevel,
                easAvailability,
                easUid,
                easOrganizerName,
                easOrganizerEmail,
                easEventStatus,
                easEventColor,
                easICalUid,
                sequence,
                eventUrl,
                easCategories,
                lunar,
                null,
                easOriginalId,
                easOriginalInstanceTime,
                easOriginalAllDay,
                null,
                easReminderList,
                easAttendeeList,
                easEasAttendeeDataList,
                easBackupProperties,
                comment,
                false,
                null,
                niAuthor,
                fakeMainEvent,
                       false,
                null
        )
    }

    /**
     * Only timed, non-UTC values that carry a zone are touched. Their zone is swapped for the one
     * ICalDateUtils resolves from the zone id. All-day, UTC and floating values stay as they are.
     */
    private fun setEasTimeZone(date: DateProperty?) {
        if (ICalDateUtils.isNotAllDay(date) && date != null && !date.isUtc && date.timeZone != null) {
            val tzString = ICalDateUtils.findTimezoneID(date.timeZone.id)
            date.timeZone = ICalDateUtils.ical4jTimeZone(tzString)
        }
    }

    /**
     * Overload for RDATE and EXDATE lists. When an RDATE holds periods, only the period zone is
     * remapped and the method returns. Otherwise a non-UTC DATE-TIME list is remapped through
     * getTimeZoneAlias, while DATE lists are left alone.
     */
    private fun setEasTimeZone(dateList: DateListProperty) {
        val periods = (dateList as? RDate)?.periods
        if (periods != null && periods.size > 0 && !periods.isUtc) {
            val tzString = ICalDateUtils.findTimezoneID(periods.timeZone.id)
            (dateList as RDate).timeZone = ICalDateUtils.ical4jTimeZone(tzString)
            return
        }
        if (dateList.dates != null && dateList.dates.size > 0 && Value.DATE_TIME == dateList.dates.type) {
            if (!dateList.dates.isUtc) {
                val tz = dateList.dates.timeZone
                val tzString = getTimeZoneAlias(tz)
                dateList.timeZone = ICalDateUtils.ical4jTimeZone(tzString)
            }
        }
    }

    /**
     * A missing zone maps to "UTC". Otherwise the zone makes a round trip through the TZI string
     * form, and the id of the zone rebuilt from it is returned.
     */
    private fun getTimeZoneAlias(tz: TimeZone?): String {
        if (tz == null) return "UTC"
        val tziString = DateTimeUtils.timeZoneToTziString(tz)
        val timeZone = DateTimeUtils.tziStringToTimeZone(tziString)
        return timeZone.id
    }

    /**
     * Zone id stored with the event: "UTC" for a null or all-day start, "Etc/UTC" for a UTC start,
     * the start's own zone id when it has one, and the device default zone for a floating time.
     */
    private fun storageTzId(date: DateProperty?): String =
        when {
            date != null && ICalDateUtils.isNotAllDay(date) -> {
                // timed event
                when {
                    date.isUtc -> {
                        "Etc/UTC"
                    }
                    date.timeZone != null -> {
                        date.timeZone.id
                    }
                    else -> {
                        java.util.TimeZone.getDefault().id
                    }
                }
            }
            else -> "UTC"
        }

    /**
     * Flattens every date in the given lists into one comma-separated string of UTC stamps in
     * yyyyMMdd'T'HHmmss'Z' form. An RDATE holding periods stops the loop, and only the dates
     * gathered before it are returned. An empty input gives an empty string, never null.
     */
    private fun recurrenceSetsToUTCDates(dates: List<DateListProperty>, allDay: Boolean): String? {
        val utcTimeZone = java.util.TimeZone.getTimeZone("UTC")
        // This pattern keeps only the UTC calendar day and writes a fixed T000000Z time. It is
        // used for DATE values and for all-day DATE-TIME values.
        val dateFormatUtcMidnight = SimpleDateFormat("yyyyMMdd'T'000000'Z'", Locale.ROOT)
        dateFormatUtcMidnight.timeZone = utcTimeZone
        val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT)
        dateFormat.timeZone = utcTimeZone

        val strDates = LinkedList<String>()
        for (rr in dates) {
            if (rr is RDate && rr.periods.isNotEmpty()) {
                LogTimber.tag(TAG).e("RDATE PERIOD not supported !!")
                break
            } else {
                val type = rr.dates.type
                if (Value.DATE_TIME == type) {
                    // The list is switched to UTC in place before formatting. For example, a 09:30
                    // DATE-TIME at UTC+9 is formatted as 003000Z on the previous UTC day.
                    rr.setUtc(true)
                    for (d in rr.dates) {
                        val date = if (allDay) {
                            dateFormatUtcMidnight.format(d)
                        } else {
                            dateFormat.format(d)
                        }
                        strDates.add(date)
                    }
                } else if (Value.DATE == type) {
                    for (d in rr.dates) {
                        val date = dateFormatUtcMidnight.format(d)
                        strDates.add(date)
                    }
                }
            }
        }
        return strDates.joinToString(",")
    }

    /**
     * Reads the ical4j text of the DateTime as local wall time and pins it to the given zone. When
     * java.time does not know the zone id, the raw offset is used instead, ignoring daylight
     * saving. For example, a rawOffset of 32400000 becomes +09:00.
     */
    private fun parseDateTime(dateTime: DateTime, timezone: net.fortuna.ical4j.model.TimeZone): Long {
        val format = "yyyyMMdd'T'HHmmss"
        val formatter = DateTimeFormatter.ofPattern(format)
        val dateStr = dateTime.toString()

        val localDateTime = LocalDateTime.parse(dateStr, formatter)
        return try {
            val zoneId = ZoneId.of(timezone.id)
            val zonedDateTime = localDateTime.atZone(zoneId)
            zonedDateTime.toInstant().toEpochMilli()
        } catch (e: Exception) {
            val zoneOffset = ZoneOffset.ofTotalSeconds(timezone.rawOffset / 1000)
            val zonedDateTime = localDateTime.atZone(zoneOffset)
            zonedDateTime.toInstant().toEpochMilli()
        }
    }

    /**
     * Returns the property's instant in epoch milliseconds. No zone conversion happens here; zones
     * are applied earlier by setEasTimeZone.
     */
    private fun getTimeWithTimezone(date: DateProperty): Long {
        return date.date.time
    }

    /**
     * Maps one ATTENDEE to name, email, relationship, type and response. The email is the mailto
     * URI's address, or else the EMAIL parameter. CUTYPE defaults to INDIVIDUAL and ROLE defaults
     * to REQ-PARTICIPANT when absent.
     */
    private fun fromAttendee(att: Attendee, ownerEmail: String?): EasAttendeeData {
        var easName: String? = null
        var easEmail: String? = null
        var easRelationShip = 0

        var easType = 0
        var easAttendeeStatus = 0
        val uri = att.calAddress
        easEmail = if (uri.scheme.equals("mailto", ignoreCase = true)) {
            uri.schemeSpecificPart
        } else {
            val emailP = att.getParameter<Email>(Parameter.EMAIL)
            emailP?.value
        }

        val cn = att.getParameter<Cn>(Parameter.CN)
        easName = cn?.value

        val cuType = (att.getParameter<CuType>(Parameter.CUTYPE)
            ?: CuType.INDIVIDUAL)
        val role = (att.getParameter<Role>(Parameter.ROLE) ?: Role.REQ_PARTICIPANT)
        // A resource that chairs becomes a speaker. A room is always a performer, whatever its
        // role.
        if (cuType == CuType.RESOURCE) {
            easType = 3 // CalendarContract.Attendees.TYPE_RESOURCE
            easRelationShip =
                if (role == Role.CHAIR) 4 // CalendarContract.Attendees.RELATIONSHIP_SPEAKER
                else 0 // CalendarContract.Attendees.RELATIONSHIP_NONE
        } else if (cuType == CuType.ROOM) {
            easType = 3 // CalendarContract.Attendees.TYPE_RESOURCE
            easRelationShip = 3 // CalendarContract.Attendees.RELATIONSHIP_PERFORMER
        } else {
            // For people and groups the role decides the type. CHAIR also forces the speaker
            // relationship, so an INDIVIDUAL chair ends with type 1 and relationship 4.
            easRelationShip =
                if (cuType == CuType.GROUP) 3 // CalendarContract.Attendees.RELATIONSHIP_PERFORMER
                else 1 // CalendarContract.Attendees.RELATIONSHIP_ATTENDEE
            if (cuType == CuType.UNKNOWN) {
                easRelationShip = 0 // CalendarContract.Attendees.RELATIONSHIP_NONE
            }
            if (role == Role.CHAIR) {
                easType = 1 // CalendarContract.Attendees.TYPE_REQUIRED
                easRelationShip = 4 // CalendarContract.Attendees.RELATIONSHIP_SPEAKER
            } else if (role == Role.OPT_PARTICIPANT) {
                easType = 2 // CalendarContract.Attendees.TYPE_OPTIONAL
            } else if (role == Role.NON_PARTICIPANT) {
                easType = 0 // CalendarContract.Attendees.TYPE_NONE
            } else
                easType = 1 // CalendarContract.Attendees.TYPE_REQUIRED
        }

        // Only a plain attendee can be promoted: when its address equals the owner's email exactly
        // (case-sensitive), it is marked as organizer.
        if (easRelationShip == 1 /* RELATIONSHIP_ATTENDEE */) {
            val attEmailUri = att.calAddress
            val attEmail =
                if (attEmailUri.scheme.equals("mailto", ignoreCase = true)) attEmailUri.schemeSpecificPart
                else {
                    val emailP = att.getParameter<Email>(Parameter.EMAIL)
                    emailP?.value
                }
            if (attEmail == ownerEmail) {
                easRelationShip = 2 // CalendarContract.Attendees.RELATIONSHIP_ORGANIZER
            }
        }

        // A missing PARTSTAT, or one such as NEEDS-ACTION, falls into the invited code 3.
        val status = att.getParameter<Parameter>(Parameter.PARTSTAT) as? PartStat
        easAttendeeStatus = when (status) {
            PartStat.ACCEPTED -> {
                1 // CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
            }
            PartStat.DECLINED -> {
                2 // CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED
            }
            PartStat.TENTATIVE -> {
                4 // CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
            }
            PartStat.DELEGATED -> {
                0 // CalendarContract.Attendees.ATTENDEE_STATUS_NONE
            }
            else -> {
                3 // CalendarContract.Attendees.ATTENDEE_STATUS_INVITED
            }
        }

        // The numeric status is turned into a response type by CalendarUtils before it is stored.
        return EasAttendeeData(
                easName,
                easEmail,
                easRelationShip,
                easType,
                CalendarUtils.responseTypeFromAttendeeStatus(easAttendeeStatus)
        )
    }

    /*
     * Reminder Element
     * */
    private fun fromVAlarm(alarm: VAlarm, event: ICalVEvent): EasReminderData {
        // The action is uppercased so that lowercase values still match the ical4j constants.
        val action = alarm.action?.value?.uppercase(Locale.ROOT)
        val easReminder = when (action) {
            Action.DISPLAY.value, Action.AUDIO.value -> {
                // method -> 1, minute -> alarm difference time
                1
            }

            Action.EMAIL.value -> {
                // method -> 2, minute -> alarm difference time
                2
            }

            // method -> 0, minutes -> alarm difference time
            else -> 0
        }

        val minutes = minFromVAlarm(alarm, event, false)

        // An alarm whose offset cannot be worked out is kept with -1 minutes rather than dropped.
        val reminderData = EasReminderData(minutes?.toInt() ?: -1, easReminder)

        return reminderData
    }

    /**
     * Returns the minutes before the event start, where a positive value means the alarm fires
     * before the start. It returns null when the trigger is missing or cannot be tied to the
     * event. allow=true skips the END-to-START conversion and measures from the end instead.
     */
    private fun minFromVAlarm(alarm: VAlarm, event: ICalVEvent, allow: Boolean): Int? {
        val trigger = alarm.trigger ?: return null

        var minutes = 0
        var related: Related = trigger.getParameter(Parameter.RELATED) ?: Related.START
        val eventStart = event.dtStart?.date
        val eventEnd = event.dtEnd?.date
            ?: eventStart?.let {
                val duration = event.duration?.duration ?: return@let null
                val newEnd = eventStart.toInstant().plus(duration)
                java.util.Date.from(newEnd)
            }
        val duration: Duration? = if (eventStart != null && eventEnd != null) {
            Duration.between(eventStart.toInstant(), eventEnd.toInstant())
        } else null

        when {
            trigger.duration != null -> {
                //*-----------*-------------->time
                //  -duration   related

                var triggerDur = trigger.duration
                // The trigger offset is negated. For example, -PT15M becomes 900000 ms, which is
                // 15 minutes before. For a Period only the days field counts, so -P1D gives 1440
                // minutes and any months or years are ignored.
                val millisBefore = when (triggerDur) {
                    is Duration -> -(triggerDur as Duration).toMillis()
                    is Period -> -((triggerDur as Period).days.toLong() * 24 * 3600000)
                    else -> {
                        throw AssertionError("triggerDur must be Duration or Period")
                    }
                }
                // END-related triggers are rebased onto the start by subtracting the event length.
                // For example, -PT10M against a one-hour event gives (600000 - 3600000) / 60000 =
                // -50, which means 50 minutes after the start.
                if (related == Related.END && !allow) {
                    if (duration == null) {
                        // For events and tasks with floating DTSTART, there may not be a duration.
                        LogTimber.tag(TAG).w("duration == null")
                        return null
                    }
                    related = Related.START
                    minutes = ((millisBefore - duration.toMillis()) / (60 * 1000)).toInt()
                } else {
                    minutes = (millisBefore / (60 * 1000)).toInt()
                }
            }

            // An absolute trigger is measured back from the start. For example, a trigger 30
            // minutes before DTSTART gives 30.
            trigger.dateTime != null -> {
                // ---------*--------*--------->time
                // dateTime          related
                if (eventStart != null) {
                    related = Related.START
                    val triggerTime = trigger.dateTime.toInstant()
                    val relatedTime = eventStart.toInstant()
                    val triggerDur = Duration.between(triggerTime, relatedTime)
                    minutes = triggerDur.toMinutes().toInt()
                } else {
                    LogTimber.tag(TAG).w("VALARM is not DURATION or DATE-TIME!!")
                    return null
                }
            }

            else -> {
                LogTimber.tag(TAG).w("VALARM is not DURATION or DATE-TIME!!")
                return null
            }
        }
        return minutes
    }

    /**
     * Only ATTACH properties carrying both FMTTYPE and a filename parameter are kept. The filename
     * comes from X-FILENAME or else FILENAME. A URI attachment keeps its URI, while inline binary
     * data is written to a file whose name is cut to a base name. The MIME type falls back to the
     * extension lookup and the size falls back to "-1".
     */
    private fun createAttachmentsElementFrom(attachs: ArrayList<Attach>?): List<EasAttachmentData> {
        val easEasAttendeeDataList = mutableListOf<EasAttachmentData>()
        var index = 0

        if (attachs == null) {
            return easEasAttendeeDataList
        }

        for (property in attachs) {
            var attFilename = ""
            var filenameP = property.getParameter<Parameter>(X_FILENAME)
            if (filenameP != null) { // Apple
                attFilename = filenameP.value
            } else {
                filenameP = property.getParameter(FILENAME)
                if (filenameP != null) { // Yahoo
                    attFilename = filenameP.value
                }
            }
            val mimeTypeP = property.getParameter<Parameter>(FMTTYPE)
            if (mimeTypeP == null || filenameP == null) {
                continue
            }
            val valueJp = property.getParameter<Parameter>(Parameter.VALUE)
            val encodingP = property.getParameter<Parameter>(Parameter.ENCODING)
            val sizeP = property.getParameter<Parameter>("SIZE")
            val fileLink = property.binary
            val fileUri: Uri
            var mimetype: String? = ""
            var size = "-1"
            if (fileLink == null) {
                fileUri = Uri.parse(property.uri.toString())
                mimetype = mimeTypeP.value ?: MimeTypeMap.getMimeTypeFromExtension(attFilename.substringAfterLast('.'))
                size = sizeP?.value ?: "-1"
                easEasAttendeeDataList.add(EasAttachmentData(attFilename, fileUri, mimetype, size))
            } else {
                // Passing only the base name keeps path separators in the sent filename from
                // reaching the file path.
                val file = ICalUtils.createAttachFile(context, fileLink, baseFileName(attFilename))
                fileUri = Uri.fromFile(file)
                mimetype = mimeTypeP.value ?: MimeTypeMap.getMimeTypeFromExtension(attFilename.substringAfterLast('.'))
                size = sizeP?.value ?: "-1"
                easEasAttendeeDataList.add(
                    EasAttachmentData(
                        attFilename,
                        fileUri,
                        mimetype,
                        size
                    )
                )
            }
            index++
        }

        return easEasAttendeeDataList
    }

    /**
     * Keeps the text after the last forward slash or backslash, so "a/b/c.pdf" gives "c.pdf". A
     * bare "." or ".." becomes "_".
     */
    private fun baseFileName(name: String): String {
        val base = name.substringAfterLast('/').substringAfterLast('\\')
        return if (base == "." || base == "..") "_" else base
    }


    /**
     * Log tag plus the ATTACH parameter names that createAttachmentsElementFrom looks up.
     */
    companion object {
        const val TAG = "eventParser"
        const val X_FILENAME = "X-FILENAME"
        const val FILENAME = "FILENAME"
        const val FMTTYPE = "FMTTYPE"
        const val X_NAVER_FNAME = "X-NAVER-FNAME"

        /**
         * Multiple RRULE and EXRULE values are stored as one string, one rule per line.
         */
        const val RECURRENCE_RULE_SEPARATOR = "\n"
    }
}
