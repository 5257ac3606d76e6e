/*
 * Resolves iCalendar TZID strings to zone ids known to the JDK or ical4j, and tells whether a date
 * property carries a time of day. Zones come from one ical4j registry that is created on first use
 * and shared by all callers.
 */
package com.brivirix.hd3.data.ical.parser

import net.fortuna.ical4j.model.DateTime
import net.fortuna.ical4j.model.TimeZone
import net.fortuna.ical4j.model.TimeZoneRegistry
import net.fortuna.ical4j.model.TimeZoneRegistryFactory
import net.fortuna.ical4j.model.property.DateProperty

/**
 * Time zones and all-day checks for iCalendar date properties.
 */
object ICalDateUtils {
    /**
     * Letters followed by one or more slash segments, such as "America/New_York"; each match is
     * accepted only if the JDK lists it.
     */
    private val OLSON_ID = Regex("[A-Za-z]+(?:/[A-Za-z0-9_+\\-]+)+")

    private val registry: TimeZoneRegistry by lazy { TimeZoneRegistryFactory.getInstance().createRegistry() }

    /** ical4j's zone for a zone id, or null when the id names no zone it knows. */
    @JvmStatic
    fun getTimezone(id: String?): TimeZone? =
        id?.let { runCatching { registry.getTimeZone(it) }.getOrNull() }

    /**
     * Same lookup as getTimezone.
     */
    @JvmStatic
    fun ical4jTimeZone(id: String?): TimeZone? = getTimezone(id)

    /**
     * The zone id that a TZID from an iCalendar file stands for: the id itself when the JDK or
     * ical4j knows it, else an Olson id written inside it (as in "/example.org/Europe/Paris"), else
     * null.
     */
    @JvmStatic
    fun findTimeZoneIDFromICalTimeZone(tzId: String?): String? {
        // Surrounding whitespace is trimmed first, then double quotes. A null or blank id gives
        // null.
        val id = tzId?.trim()?.trim('"') ?: return null
        if (id.isEmpty()) return null
        // An id the JDK knows is returned unchanged; getAvailableIDs is fetched anew on each call.
        if (java.util.TimeZone.getAvailableIDs().contains(id)) return id
        // ical4j's zone id is returned, which may differ from the input.
        getTimezone(id)?.let { return it.id }
        return OLSON_ID.findAll(id).map { it.value }.firstOrNull { java.util.TimeZone.getAvailableIDs().contains(it) }
    }

    /** Like [findTimeZoneIDFromICalTimeZone], keeping the given id when nothing better is found. */
    @JvmStatic
    fun findTimezoneID(id: String?): String? = findTimeZoneIDFromICalTimeZone(id) ?: id

    /** A date without a time of day: the event lasts whole days. */
    @JvmStatic
    fun isAllDay(property: DateProperty?): Boolean = property?.date != null && property.date !is DateTime

    /**
     * Both isAllDay and isNotAllDay are false when the property or its date is null.
     */
    @JvmStatic
    fun isNotAllDay(property: DateProperty?): Boolean = property?.date is DateTime
}
