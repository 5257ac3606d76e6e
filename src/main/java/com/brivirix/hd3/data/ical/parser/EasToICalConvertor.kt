/*
 * Converts an ICalEasEvent into an ICalVEvent built from ical4j properties. toICalVEvent resolves
 * the event's time zone through getTimeZone and ICalDateUtils, then builds DTSTART/DTEND, the
 * recurrence lists, organizer and attendees, alarms, status, classification and, for exceptions, a
 * RECURRENCE-ID. Once the parent ICalVEvent exists, prepareExceptions runs a new convertor for
 * each exception, passing the master's all-day flag and timezone down, and folds the dates of
 * cancelled exceptions into the parent's EXDATE list. The conversion writes back to the input: it
 * can clear easEvent.method and raise exception sequence numbers.
 */
package com.brivirix.hd3.data.ical.parser

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.EasConstants
import com.brivirix.hd3.domain.model.dav.ICalEasEvent
import com.brivirix.hd3.domain.utils.DateTimeUtils

import java.net.URI
import java.time.Duration
import java.time.Instant
import java.time.Period
import java.time.ZoneOffset
import java.time.temporal.TemporalAmount
import java.util.ArrayList
import java.util.TimeZone

import net.fortuna.ical4j.model.Date
import net.fortuna.ical4j.model.DateTime
import net.fortuna.ical4j.model.component.VAlarm
import net.fortuna.ical4j.model.parameter.Cn
import net.fortuna.ical4j.model.parameter.CuType
import net.fortuna.ical4j.model.parameter.PartStat
import net.fortuna.ical4j.model.parameter.Role
import net.fortuna.ical4j.model.parameter.Rsvp
import net.fortuna.ical4j.model.property.Action
import net.fortuna.ical4j.model.property.Attendee
import net.fortuna.ical4j.model.property.Clazz
import net.fortuna.ical4j.model.property.Comment
import net.fortuna.ical4j.model.property.Description
import net.fortuna.ical4j.model.property.DtEnd
import net.fortuna.ical4j.model.property.DtStart
import net.fortuna.ical4j.model.property.ExDate
import net.fortuna.ical4j.model.property.ExRule
import net.fortuna.ical4j.model.property.Method
import net.fortuna.ical4j.model.property.Organizer
import net.fortuna.ical4j.model.property.RDate
import net.fortuna.ical4j.model.property.RRule
import net.fortuna.ical4j.model.property.RecurrenceId
import net.fortuna.ical4j.model.property.Status
import net.fortuna.ical4j.model.property.XProperty
import net.fortuna.ical4j.util.TimeZones

/**
 * One instance converts one event. masterEventAllDay and masterEventTimezone are set only when
 * prepareExceptions builds a convertor for an exception, and only the RECURRENCE-ID logic reads
 * them; a top-level conversion leaves them null.
 */
class EasToICalConvertor(
    val easEvent: ICalEasEvent,
    val account: String,
    private val masterEventAllDay: Boolean? = null,
    private val masterEventTimezone: String? = null
) {
    /**
     * Builds every property from easEvent and then attaches the converted exceptions. The result
     * is not read-only with respect to the input: for a REPLY the method on easEvent may be set to
     * null before it is copied into the result.
     */
    fun toICalVEvent(): ICalVEvent {
        // Falls back to the ical4j default zone when the event has no timezone string or it cannot
        // be parsed, so eventTimeZone is never null.
        val eventTimeZone = getTimeZone(easEvent)
        var dtStartProperty: DtStart? = null
        var dtEndProperty: DtEnd? = null
        val timeZone = ICalDateUtils.getTimezone(eventTimeZone.id)
        // tzId is null when ICalDateUtils has no VTIMEZONE for the id; timed DTSTART/DTEND then
        // get no timezone set on their DateTime.
        val tzId = timeZone?.vTimeZone?.timeZoneId
        val icalZoneInfo = eventTimeZone.toZoneId()
        var startDateTimeInMillis = easEvent.dtStart
        var endDateTimeInMillis = easEvent.dtEnd
        val allDay = easEvent.allDay
        // The duration string is parsed by TimeParserUtils into either a Duration or a Period;
        // both cases are handled in the all-day branch.
        var duration: TemporalAmount? = easEvent.duration?.let {
            TimeParserUtils.parseDuration(it)
        }

        // All-day events use DATE values rather than DATE-TIME, so no timezone is applied to them.
        if (allDay) {
            dtStartProperty = DtStart(Date(startDateTimeInMillis))
            // With neither an end nor a duration, an all-day event defaults to one day long.
            if (easEvent.dtEnd == null) {
                if (duration == null) {
                    duration = Duration.ofDays(1)
                }
            }

            // The end is computed on the UTC calendar date of the start, so it lands on a midnight
            // UTC. Example: start 90000000 ms (epoch day 1) with PT47H gives toDays 1, Period of 1
            // day, end epoch day 2, 172800000 ms. Hours beyond whole days are dropped.
            if (duration != null) {
                val startZonedTime = Instant.ofEpochMilli(startDateTimeInMillis)
                    .atZone(ZoneOffset.UTC)
                val startDate = startZonedTime.toLocalDate()
                val correctDuration = if (duration is Duration) {
                    Period.ofDays(duration.toDays().toInt())
                } else {
                    duration
                }
                val endZonedTime = startDate.plus(correctDuration)
                endDateTimeInMillis = endZonedTime.toEpochDay() * 86400000L
                duration = null
            }

            // DTEND is set from an explicit dtEnd, or otherwise from the end computed from the
            // duration above.
            (easEvent.dtEnd ?: endDateTimeInMillis)?.let {
                dtEndProperty = DtEnd(Date(it))
            }

        } else {
            // Timed events map the VTIMEZONE id back to a zone id that ical4j can load; if either
            // lookup fails, timezone stays null.
            var timezone: net.fortuna.ical4j.model.TimeZone? = null

            if (tzId != null) {
                val validID = ICalDateUtils.findTimeZoneIDFromICalTimeZone(tzId.value)
                timezone = ICalDateUtils.ical4jTimeZone(validID)
            }

            // A UTC zone is marked with isUtc instead of setTimeZone; without a resolved zone the
            // DateTime keeps no timezone.
            var dateTimeInstance = DateTime(startDateTimeInMillis).apply {
                if (timezone != null) {
                    if (TimeZones.isUtc(timezone)) {
                        isUtc = true
                    } else {
                        setTimeZone(timezone)
                    }
                }
            }

            dtStartProperty = DtStart(dateTimeInstance)

            // Unlike the all-day branch, a timed event gets DTEND only from an explicit dtEnd; its
            // duration is not turned into an end.
            easEvent.dtEnd?.let {
                val endDateTime = DateTime(it).apply {
                    if (timezone != null) {
                        if (TimeZones.isUtc(timezone)) {
                            isUtc = true
                        } else {
                            setTimeZone(timezone)
                        }
                    }
                }

                dtEndProperty = DtEnd(endDateTime)
            }
        }

        // These lists are always passed on, empty when the event has no recurrence data.
        val rRuleList = ArrayList<RRule>()
        val exRuleList = ArrayList<ExRule>()
        val rDateList = ArrayList<RDate>()
        val exDateList = ArrayList<ExDate>()

        // One failing rule or date stops the remaining recurrence parsing; items added before the
        // failure are kept and the error is only logged at debug level.
        try {
            easEvent.rRule?.let {
                // Each newline-separated line becomes its own RRULE. Blank lines are skipped.
                val rruleString = it.split("\n")
                for (string in rruleString) {
                    if (string.isBlank()) continue
                    rRuleList.add(RRule(string))
                }
            }

            // EXRULE lines are split and blank-filtered the same way as RRULE lines.
            easEvent.exRule?.let {
                val exRuleString = it.split("\n")
                for (string in exRuleString) {
                    if (string.isBlank()) continue
                    exRuleList.add(ExRule(null, string))
                }
            }

            // RDATE parsing also receives the start millis, which EXDATE parsing below does not.
            easEvent.rDate?.let { rDateString ->
                val recurSet = TimeParserUtils.androidStringToRecurrenceSet(rDateString, allDay, startDateTimeInMillis) {
                    RDate(it)
                }
                rDateList.add(recurSet)
            }

            easEvent.exDate?.let { exDateString ->
                val recurSet = TimeParserUtils.androidStringToRecurrenceSet(exDateString, allDay) {
                    ExDate(it)
                }
                exDateList.add(recurSet)
            }
        } catch (e: Exception) {
            LogTimber.tag(TAG).d("fail recurrence rules", e)
        }

        var organizerProperty: Organizer? = null
        val attendeeList = ArrayList<Attendee>()

        // An organizer is emitted only for meetings that have an organizer email; its CN is the
        // organizer name, or the email's local part when the name is empty.
        if (easEvent.isMeeting) {
            if (easEvent.organizerEmail != null) {
                // The three-argument URI constructor takes scheme, scheme-specific part and
                // fragment, giving MAILTO: followed by the quoted email.
                organizerProperty = Organizer(URI("MAILTO", easEvent.organizerEmail, null))
                if (easEvent.organizerName.isNullOrEmpty()) {
                    organizerProperty.parameters.add(Cn(extractName(easEvent.organizerEmail)))
                } else {
                    organizerProperty.parameters.add(Cn(extractName(easEvent.organizerName)))
                }

            }
        }

        // Attendees are converted whether or not the event is a meeting; an attendee without an
        // email is skipped entirely.
        easEvent.attendeeList?.forEach { attendee ->
            if (attendee.email == null) return@forEach
            val ical4jAttendee = Attendee(URI("MAILTO", attendee.email, null))

            if (attendee.name != null) {
                ical4jAttendee.parameters.add(Cn(extractName(attendee.name)))
            } else {
                ical4jAttendee.parameters.add(Cn(extractName(attendee.email)))
            }
            var cuTypeValue: CuType? = null

            // Both branches add the same parameters; only the position of PARTSTAT differs, first
            // for REPLY/COUNTER and last otherwise.
            if (Method.REPLY.value.equals(easEvent.method, true) ||
                Method.COUNTER.value.equals(easEvent.method, true)) {
                // Only status codes 2 to 5 produce a PARTSTAT; any other value leaves it out.
                when (attendee.attendeeStatus) {
                    2    -> ical4jAttendee.parameters.add(PartStat.TENTATIVE)
                    3    -> ical4jAttendee.parameters.add(PartStat.ACCEPTED)
                    4    -> ical4jAttendee.parameters.add(PartStat.DECLINED)
                    5    -> ical4jAttendee.parameters.add(PartStat.NEEDS_ACTION)
                }

                // Relationship 1 or 0 asks for a reply, 2 does not; the CUTYPE chosen here can
                // still be replaced by the attendee type below.
                if (attendee.relationShip == 2) {
                    ical4jAttendee.parameters.add(Rsvp.FALSE)
                    cuTypeValue = CuType.INDIVIDUAL
                } else if (attendee.relationShip == 1) {
                    ical4jAttendee.parameters.add(Rsvp.TRUE)
                    cuTypeValue = CuType.INDIVIDUAL
                } else if (attendee.relationShip == 0) {
                    ical4jAttendee.parameters.add(Rsvp.TRUE)
                    cuTypeValue = CuType.UNKNOWN
                }

                // Required forces CUTYPE INDIVIDUAL and resource forces RESOURCE, while optional
                // keeps the relationship value. Example: relationship 0 with TYPE_RESOURCE yields
                // RSVP TRUE and CUTYPE RESOURCE, not UNKNOWN.
                if (attendee.attendeeType == EasConstants.AttendeeType.TYPE_REQUIRED) {
                    ical4jAttendee.parameters.add(Role.REQ_PARTICIPANT)
                    cuTypeValue = CuType.INDIVIDUAL

                } else if (attendee.attendeeType == EasConstants.AttendeeType.TYPE_OPTIONAL) {
                    // The optional type is given the OPT_PARTICIPANT role.
                    ical4jAttendee.parameters.add(Role.OPT_PARTICIPANT)
                } else if (attendee.attendeeType == EasConstants.AttendeeType.TYPE_RESOURCE) {
                    cuTypeValue = CuType.RESOURCE
                }

                // Only the final CUTYPE is added, so an attendee never carries two.
                if (cuTypeValue != null) {
                    ical4jAttendee.parameters.add(cuTypeValue)
                }
            } else {
                // Same relationship, role and CUTYPE mapping as above, in the same order.
                if (attendee.relationShip == 2) {
                    ical4jAttendee.parameters.add(Rsvp.FALSE)
                    cuTypeValue = CuType.INDIVIDUAL
                } else if (attendee.relationShip == 1) {
                    ical4jAttendee.parameters.add(Rsvp.TRUE)
                    cuTypeValue = CuType.INDIVIDUAL
                } else if (attendee.relationShip == 0) {
                    ical4jAttendee.parameters.add(Rsvp.TRUE)
                    cuTypeValue = CuType.UNKNOWN
                }

                if (attendee.attendeeType == EasConstants.AttendeeType.TYPE_REQUIRED) {
                    ical4jAttendee.parameters.add(Role.REQ_PARTICIPANT)
                    cuTypeValue = CuType.INDIVIDUAL

                } else if (attendee.attendeeType == EasConstants.AttendeeType.TYPE_OPTIONAL) {
                    ical4jAttendee.parameters.add(Role.OPT_PARTICIPANT)
                } else if (attendee.attendeeType == EasConstants.AttendeeType.TYPE_RESOURCE) {
                    cuTypeValue = CuType.RESOURCE
                }

                if (cuTypeValue != null) {
                    ical4jAttendee.parameters.add(cuTypeValue)
                }

                // Same status mapping as the REPLY/COUNTER branch, added after the other
                // parameters.
                when (attendee.attendeeStatus) {
                    2    -> ical4jAttendee.parameters.add(PartStat.TENTATIVE)
                    3    -> ical4jAttendee.parameters.add(PartStat.ACCEPTED)
                    4    -> ical4jAttendee.parameters.add(PartStat.DECLINED)
                    5    -> ical4jAttendee.parameters.add(PartStat.NEEDS_ACTION)
                }
            }
            attendeeList.add(ical4jAttendee)
        }

        var commentProperty: Comment? = null

        easEvent.responseComment?.let {
            // Surrounding whitespace is trimmed from the response comment before it becomes
            // COMMENT.
            commentProperty = Comment(it.trim())
        }

        // A COUNTER carries no alarms, and REPLY handling below reads this value to decide whether
        // to clear the method.
        val reminders = if (Method.COUNTER.value.equals(easEvent.method, true)) null else prepareReminders()
        val meetingStatus = prepareMeetingStatus()
        val eventUrlUri = easEvent.eventUrl?.let { URI(it) }
        // Availability 1 is the only value that makes the event transparent; null or any other
        // value gives opaque.
        val opaque = easEvent.availability != 1

        // Access level 1 and 2 map to CONFIDENTIAL and PRIVATE; 3, null and any other value give
        // PUBLIC.
        var eventLevel = when (easEvent.accessLevel) {
            1 -> Clazz.CONFIDENTIAL
            2 -> Clazz.PRIVATE
            3 -> Clazz.PUBLIC
            else -> Clazz.PUBLIC
        }

        val categories = easEvent.categories
        // RECURRENCE-ID is produced only when originalInstanceTime is set; it is null for master
        // events.
        val recurrenceIdInstance = easEvent.originalInstanceTime?.let {
            // Determine master event's all-day status (use passed parameter or fall back to exception event)
            val isMasterAllDay = masterEventAllDay ?: (easEvent.originalAllDay ?: false)

            // The RECURRENCE-ID's value type follows the master, so an all-day master yields a
            // DATE even when the exception itself is timed.
            val recurrenceIdDateTime = if (isMasterAllDay) {
                Date(it)
            } else {
                val dateTime = DateTime(it)
                var timezoneApplied = false

                // Apply the master event's timezone to RECURRENCE-ID
                val masterTz = masterEventTimezone ?: easEvent.timezone
                // The master timezone goes through the same lookup chain as the event's DTSTART
                // zone; a null at any step leaves timezoneApplied false so the fallback below
                // runs.
                if (masterTz != null) {
                    try {
                        // Check if timezone is UTC (various formats)
                        if (masterTz.equals("UTC", ignoreCase = true) || masterTz == "Z") {
                            dateTime.isUtc = true
                            timezoneApplied = true
                            LogTimber.tag("EasToICalConvertor").d("Applied UTC timezone to RECURRENCE-ID from master event")
                        } else {
                            // Convert the master timezone string
                            val tz = DateTimeUtils.tziStringToTimeZone(masterTz)
                            if (tz != null) {
                                val timezone = ICalDateUtils.getTimezone(tz.id)
                                val tzId = timezone?.vTimeZone?.timeZoneId
                                if (tzId != null) {
                                    val validID = ICalDateUtils.findTimeZoneIDFromICalTimeZone(tzId.value)
                                    if (validID != null) {
                                        val timeZone = ICalDateUtils.ical4jTimeZone(validID)
                                        if (timeZone != null) {
                                            if (TimeZones.isUtc(timeZone)) {
                                                dateTime.isUtc = true
                                            } else {
                                                dateTime.timeZone = timeZone
                                            }
                                            timezoneApplied = true
                                        }
                                    }
                                }
                            } else {
                                LogTimber.tag("EasToICalConvertor").w(
                                    "Unknown master timezone: $masterTz, using floating time for RECURRENCE-ID"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure is logged and not rethrown; the exception-timezone
                        // fallback below still gets a chance.
                        LogTimber.tag("EasToICalConvertor").e("Failed to process master timezone: $masterTz", e)
                    }
                } else {
                    // Without a master timezone, RECURRENCE-ID uses floating time (no timezone)
                    LogTimber.tag("EasToICalConvertor").d("Master event has no timezone info, RECURRENCE-ID will be floating time")
                }

                // Fall back to the exception's timezone if the master timezone wasn't applied
                if (!timezoneApplied && dtStartProperty.date is DateTime) {
                    // The exception's own DTSTART zone is copied, or its UTC flag, so the
                    // RECURRENCE-ID matches the exception's start.
                    val exceptionDateTime = dtStartProperty.date as DateTime
                    when {
                        exceptionDateTime.isUtc -> {
                            dateTime.isUtc = true
                            LogTimber.tag("EasToICalConvertor").d("Using UTC from exception event for RECURRENCE-ID timezone (fallback)")
                        }
                        exceptionDateTime.timeZone != null -> {
                            dateTime.timeZone = exceptionDateTime.timeZone
                            LogTimber.tag("EasToICalConvertor").d("Using exception timezone for RECURRENCE-ID: ${exceptionDateTime.timeZone?.id} (fallback)")
                        }
                        else -> {
                            // No timezone info from exception either - use floating time
                            LogTimber.tag("EasToICalConvertor").d("RECURRENCE-ID will be floating time (no timezone from master or exception)")
                        }
                    }
                }

                dateTime
            }

            RecurrenceId(recurrenceIdDateTime)
        }
        // The raw extra-properties string is converted into ical4j properties and stored as backup
        // properties; null when absent.
        val extraProperties = prepareExtraProperties(easEvent.extraProperties)
        // For a REPLY, the method is cleared on easEvent itself when there is more than one
        // attendee or when reminders exist; reminders are non-null whenever reminderList is
        // non-null, even if empty.
        if (Method.REPLY.value.equals(easEvent.method, true)) {
            if ((easEvent.attendeeList?.size ?: 0) > 1) {
                // Remove method from meeting reply
                easEvent.method = null
            }
            if (reminders != null) {
                easEvent.method = null
            }
        }
        val niAuthor = easEvent.niAuthor
        // X-NI-AUTHOR is built unconditionally, with its value and CN taken from niAuthor, which
        // may be null.
        val niAuthorProperty = XProperty("X-NI-AUTHOR", niAuthor?.email)
        niAuthorProperty.parameters.add(Cn(niAuthor?.name))
        return ICalVEvent(
            owner = this.account,
            uid = easEvent.uid,
            sequence = easEvent.sequence,
            recurrenceId = recurrenceIdInstance,
            summary = easEvent.subject,
            location = easEvent.location,
            url = eventUrlUri,
            description = easEvent.description,
            color = easEvent.color,
            dtStart = dtStartProperty,
            dtEnd = dtEndProperty,
            rRules = rRuleList,
            exRules = exRuleList,
            rDates = rDateList,
            exDates = exDateList,
            organizer = organizerProperty,
            originalAllDay = easEvent.originalAllDay,
            classification = eventLevel,
            status = meetingStatus,
            opaque = opaque,
            attendees = attendeeList,
            comment = commentProperty,
            alarms = reminders,
            categories = categories,
            backupProperties = extraProperties,
            requestUpdate = easEvent.isRequestUpdate,
            method = easEvent.method,
            niAuthor = niAuthorProperty,
            fakeMainEvent = easEvent.fakeEvent,
        ).apply {
            // Exceptions are converted after the parent exists because cancelled exceptions append
            // their dates to the parent's exDates.
            exceptions = prepareExceptions(this)
        }
    }

    /**
     * Returns the text before the first '@', so name@domain becomes name; a string without '@' is
     * returned as is and null gives an empty string.
     */
    fun extractName(name: String?): String {
        if (name == null) return ""
        val atIndex = name.indexOf("@")
        if (atIndex != -1) {
            return name.substringBefore("@")
        }
        return name
    }

    /**
     * Returns null when there is no extra-properties string, otherwise the list produced by
     * ICalExtraPropertiesConvertor.
     */
    private fun prepareExtraProperties(extraProperties: String?): java.util.ArrayList<net.fortuna.ical4j.model.Property>? {
        if (extraProperties == null) return null
        return ICalExtraPropertiesConvertor.convertToICalProperties(extraProperties)
    }

    /**
     * Maps event status 0, 1 and 2 to TENTATIVE, CONFIRMED and CANCELLED; any other value or null
     * gives no STATUS.
     */
    private fun prepareMeetingStatus(): Status? {
        var meetingStatus: Status? = null
        if (easEvent.eventStatus != null) {
            meetingStatus = when (easEvent.eventStatus) {
                0 -> Status.VEVENT_TENTATIVE
                1 -> Status.VEVENT_CONFIRMED
                2 -> Status.VEVENT_CANCELLED
                else -> null
            }
        }
        return meetingStatus
    }

    /**
     * Returns null when reminderList is null and an empty list when it is empty. Each reminder's
     * minutes are negated into a trigger before the start, so 15 becomes a trigger of minus 15
     * minutes.
     */
    private fun prepareReminders(): ArrayList<VAlarm>? {
        if (easEvent.reminderList == null) return null
        val reminders = ArrayList<VAlarm>()
        easEvent.reminderList?.forEach { reminderData ->
            val minutes = -reminderData.minAlarmTime.toLong()
            val duration = Duration.ofMinutes(minutes)
            val alarm = VAlarm(duration).apply {
                // Method 2 produces an EMAIL alarm, which is given a DESCRIPTION from the subject
                // and the account as its recipient; any other method produces a DISPLAY alarm.
                if (reminderData.method == 2) {
                    properties.add(Action.EMAIL)
                    properties.add(Description(easEvent.subject))
                    properties.add(Attendee(URI("MAILTO", account, null)))
                } else {
                    properties.add(Action.DISPLAY)
                }
            }
            reminders.add(alarm)
        }
        return reminders
    }

    /**
     * Each exception is converted recursively with the master's allDay and timezone. A cancelled
     * one (status 2) is not listed; instead, the dates that its getExceptionsDates returns are
     * appended to the parent's EXDATEs.
     */
    private fun prepareExceptions(parent: ICalVEvent): ArrayList<ICalVEvent> {
        val exceptions = arrayListOf<ICalVEvent>()
        easEvent.exceptions?.forEach { exEvent ->
            val convertor = EasToICalConvertor(exEvent, account = account,
                masterEventAllDay = easEvent.allDay, masterEventTimezone = easEvent.timezone)
            val event = convertor.toICalVEvent()
            if (exEvent.eventStatus == 2) {
                val exDates = event.getExceptionsDates()
                if (exDates != null) {
                    // EXDATE
                    val exDateList = ArrayList(exDates)
                    // The parent's exDates may be null, so a list is attached before appending.
                    val exDateListOfParentExceptions = parent.exDates ?: ArrayList()
                    parent.exDates = exDateListOfParentExceptions
                    parent.exDates?.addAll(exDateList)
                }
            } else {
                // A sequence of 0 or null on the source exception is raised to 1; this runs after
                // the exception has already been converted.
                if (exEvent.sequence != null && exEvent.sequence == 0) {
                    exEvent.sequence = 1
                }
                if (exEvent.sequence == null) {
                    exEvent.sequence = 1
                }
                exceptions.add(event)
            }
        }
        return exceptions
    }

    /**
     * Parses the event's timezone string with DateTimeUtils and falls back to the ical4j default
     * zone's id when the string is missing or unparseable.
     */
    private fun getTimeZone(easEvent: ICalEasEvent): TimeZone {
        if (easEvent.timezone == null) {
            return TimeZone.getTimeZone(net.fortuna.ical4j.model.TimeZone.getDefault().id)
        }

        var timeZone = DateTimeUtils.tziStringToTimeZone(easEvent.timezone)
        if (timeZone == null) {
            timeZone = TimeZone.getTimeZone(net.fortuna.ical4j.model.TimeZone.getDefault().id)
        }
        return timeZone
    }

    companion object {
        /**
         * Used only by the recurrence-parsing log; the RECURRENCE-ID logs use the literal class
         * name as their tag.
         */
        const val TAG = "toICal"
    }
}
