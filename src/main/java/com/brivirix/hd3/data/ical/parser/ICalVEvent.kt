/*
 * Models one iCalendar event as a mutable data class and builds instances from an ical4j VEvent.
 * toICalVEvent makes a single pass over the event's properties, sorting each by type into scalar
 * fields or lists, then fetches two custom X-properties by name and copies the event's alarms.
 * Properties it does not map are kept in backupProperties. getExceptionsDates works in the other
 * direction: it turns an instance's RECURRENCE-ID into a one-element EXDATE list, so the excluded
 * occurrence keeps the same date kind and zone.
 */
package com.brivirix.hd3.data.ical.parser

import java.net.URI
import java.util.ArrayList

import net.fortuna.ical4j.model.DateList
import net.fortuna.ical4j.model.Property
import net.fortuna.ical4j.model.component.VAlarm
import net.fortuna.ical4j.model.component.VEvent
import net.fortuna.ical4j.model.parameter.Value
import net.fortuna.ical4j.model.property.Attach
import net.fortuna.ical4j.model.property.Attendee
import net.fortuna.ical4j.model.property.Categories
import net.fortuna.ical4j.model.property.Clazz
import net.fortuna.ical4j.model.property.Color
import net.fortuna.ical4j.model.property.Comment
import net.fortuna.ical4j.model.property.Description
import net.fortuna.ical4j.model.property.DtEnd
import net.fortuna.ical4j.model.property.DtStamp
import net.fortuna.ical4j.model.property.DtStart
import net.fortuna.ical4j.model.property.Duration
import net.fortuna.ical4j.model.property.ExDate
import net.fortuna.ical4j.model.property.ExRule
import net.fortuna.ical4j.model.property.LastModified
import net.fortuna.ical4j.model.property.Location
import net.fortuna.ical4j.model.property.Organizer
import net.fortuna.ical4j.model.property.ProdId
import net.fortuna.ical4j.model.property.RDate
import net.fortuna.ical4j.model.property.RRule
import net.fortuna.ical4j.model.property.RecurrenceId
import net.fortuna.ical4j.model.property.Sequence
import net.fortuna.ical4j.model.property.Status
import net.fortuna.ical4j.model.property.Summary
import net.fortuna.ical4j.model.property.Transp
import net.fortuna.ical4j.model.property.Uid
import net.fortuna.ical4j.model.property.Url
import net.fortuna.ical4j.model.property.XProperty

/**
 * Only owner is required and every other field has a default. Most fields are nullable, opaque
 * defaults to true, and exceptions starts as an empty list that nothing in this class fills. The
 * list fields are null when built directly but non-null, possibly empty, when built through
 * toICalVEvent.
 */
data class ICalVEvent(
        var owner: String,
        var uid: String? = null,
        var sequence: Int? = null,
        val recurrenceId: RecurrenceId? = null,
        var summary: String? = null,
        var location: String? = null,
        var url: URI? = null,
        var description: String? = null,
        var color: String? = null,
        var dtStart: DtStart? = null,
        var dtEnd: DtEnd? = null,
        var dtStamp: DtStamp? = null,
        var duration: Duration? = null,
        val rRules: ArrayList<RRule>? = null,
        val exRules: ArrayList<ExRule>? = null,
        val rDates: ArrayList<RDate>? = null,
        var exDates: ArrayList<ExDate>? = null,
        var exceptions: ArrayList<ICalVEvent> = arrayListOf(),
        var originalAllDay: Boolean? = null,
        var classification: Clazz? = null,
        var status: Status? = null,
        var opaque: Boolean = true,
        var organizer: Organizer? = null,
        val attendees: ArrayList<Attendee>? = null,
        val comment: Comment? = null,
        val alarms: ArrayList<VAlarm>? = null,
        var lastModified: LastModified? = null,
        val categories: MutableList<String>? = null,
        val attachments: ArrayList<Attach>? = null,
        val lunar: Property? = null,
        val backupProperties: ArrayList<Property>? = null,
        val requestUpdate: Boolean = false,
        var method: String? = null,
        var niAuthor: XProperty? = null,
        var fakeMainEvent: Boolean = false) {

    /**
     * Builds the result only from recurrenceId and ignores the exDates field. For example, an
     * all-day RECURRENCE-ID on a given date yields one ExDate holding that single DATE value.
     */
    fun getExceptionsDates() : ArrayList<ExDate>? {
        val r = recurrenceId
        var exDates: ArrayList<ExDate>? = null
        if (r != null) {
            val isAllDay = ICalDateUtils.isAllDay(r)
            // The list's value type must match the RECURRENCE-ID. An all-day id must produce a
            // DATE exclusion, not a DATE_TIME at midnight, or the occurrence would not match.
            val exDateList = DateList(if (isAllDay) Value.DATE else Value.DATE_TIME, r.timeZone)
            exDateList.add(r.date)
            exDates = ArrayList()
            val exDate = ExDate(exDateList).apply {
                // Only timed ids pass this check. A UTC id marks the ExDate as UTC, and any other
                // timed id copies the id's time zone, so the excluded instant is read in the same
                // zone.
                if (ICalDateUtils.isNotAllDay(r)) {
                    if (r.isUtc) {
                        this.setUtc(true)
                    } else {
                        this.timeZone = r.timeZone
                    }
                }
            }
            exDates.add(exDate)
        }

        // Returns null rather than an empty list when there is no recurrence id, so callers must
        // handle null.
        return exDates
    }

    /**
     * A one-way flag: nothing in this class resets fakeMainEvent to false.
     */
    fun setFakeMainEvent() {
        fakeMainEvent = true
    }

    companion object {
        /**
         * Both names are looked up with getProperty in toICalVEvent, which returns null when the
         * event lacks them.
         */
        public const val LUNAR = "X-NAVER-LUNAR-DATE"
        public const val NI_AUTHOR = "X-NI-AUTHOR"
        /**
         * Returns a new ICalVEvent for the given owner. When a single-valued property appears more
         * than once, the last occurrence wins; repeatable ones such as RRULE, ATTENDEE and EXDATE
         * are appended in document order.
         */
        fun toICalVEvent(event: VEvent, owner: String) : ICalVEvent {
            var uid: String? = null
            // Starts at 0 rather than null, so an event without SEQUENCE gets 0 even though the
            // constructor default is null.
            var sequence: Int? = 0
            var recurrenceId: RecurrenceId? = null
            var summary: String? = null
            var location: String? = null
            var url: URI? = null
            var description: String? = null
            var color: String? = null
            var dtStart: DtStart? = null
            var dtEnd: DtEnd? = null
            var dtStamp: DtStamp? = null
            var duration: Duration? = null
            val rRules: ArrayList<RRule> = arrayListOf()
            val exRules: ArrayList<ExRule> = arrayListOf()
            val rDates: ArrayList<RDate> = arrayListOf()
            var exDates: ArrayList<ExDate> = arrayListOf()
            var classification: Clazz? = null
            var status: Status? = null
            // Stays true unless a TRANSP property is present with a value other than OPAQUE.
            var opaque = true
            var organizer: Organizer? = null
            val attendees: ArrayList<Attendee> = arrayListOf()
            val alarms: ArrayList<VAlarm> = arrayListOf()
            var lastModified: LastModified? = null
            val attaches: ArrayList<Attach> = arrayListOf()

            val categories = mutableListOf<String>()
            val backupProperties = arrayListOf<Property>()
            var comment: Comment? = null
            event.properties.forEach {
                // PRODID is dropped. Any other unmatched type goes to backupProperties, including
                // X-properties such as the two fetched by name below, so those may appear in both
                // places.
                when (it) {
                    is Uid -> uid = it.value
                    is Sequence -> sequence = it.sequenceNo
                    is DtStart ->  dtStart = it
                    is DtEnd -> dtEnd = it
                    is Duration -> duration = it
                    is Summary -> summary = it.value
                    is Location -> location = it.value
                    is Description -> description = it.value
                    is Color -> color = it.value
                    is RRule -> rRules.add(it)
                    is RDate -> rDates.add(it)
                    is ExRule -> exRules.add(it)
                    is ExDate -> exDates.add(it)
                    is RecurrenceId -> recurrenceId = it
                    is Clazz -> classification = it
                    is Status ->  status = it
                    is Transp -> opaque = it == Transp.OPAQUE
                    is Organizer -> organizer = it
                    is Attendee -> attendees.add(it)
                    is LastModified -> lastModified = it
                    is DtStamp -> dtStamp = it
                    is Url -> url = it.uri
                    is Attach -> {
                        // Attachments are stored twice, in attaches and in backupProperties, so
                        // code that reads both lists sees each attachment in each.
                        attaches.add(it)
                        backupProperties.add(it)
                    }
                    is Comment -> comment = it
                    is Categories -> it.categories.forEach {
                        // Values from every CATEGORIES property are merged into one flat list, and
                        // duplicates are kept.
                        categories.add(it)
                    }
                    is ProdId -> Unit
                    else -> backupProperties.add(it)
                }
            }

            val lunar = event.getProperty<Property>(LUNAR)
            // Null when the event has no property with this name.
            val niAuthor: XProperty? = event.getProperty<Property>(NI_AUTHOR) as XProperty?
            alarms.addAll(event.alarms)

            repair(dtStart, dtEnd, rRules)

            // Arguments are positional and follow the constructor's order. exceptions is a fresh
            // empty list, originalAllDay and method are null, requestUpdate is false, and
            // fakeMainEvent keeps its default of false.
            return ICalVEvent(owner, uid, sequence, recurrenceId, summary, location, url, description, color,
                    dtStart, dtEnd, dtStamp, duration, rRules, exRules, rDates, exDates, arrayListOf(),
                    null, classification, status, opaque, organizer, attendees, comment,
                    alarms, lastModified, categories, attaches, lunar, backupProperties, false, null, niAuthor)
        }

        fun repair(dtStart: DtStart?, dtEnd: DtEnd?, rRules: ArrayList<RRule>) {
        }
    }

}
