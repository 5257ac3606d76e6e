/*
 * Parses iCalendar text with ical4j and converts each VEVENT through ICalVEvent.toICalVEvent. Each
 * event gets the calendar's METHOD, and then occurrences are attached to their masters. The result
 * holds masters first, then orphan occurrences in document order.
 */
package com.brivirix.hd3.data.ical.parser

import android.content.Context
import java.io.StringReader
import net.fortuna.ical4j.data.CalendarBuilder
import net.fortuna.ical4j.model.Component
import net.fortuna.ical4j.model.component.VEvent

/**
 * Reads the VEVENTs of an iCalendar text for an account. An occurrence given with RECURRENCE-ID
 * goes into the exceptions of the event with its UID; one whose event is not in the text stands on
 * its own.
 */
class ICalParser(context: Context, private val iCalendarData: String, private val account: String) {
    fun parseToVEventItems(): List<ICalVEvent>? {
        // Malformed text throws from CalendarBuilder, and this method does not catch it.
        val calendar = CalendarBuilder().build(StringReader(iCalendarData))
        val method = calendar.method?.value
        // The calendar's METHOD, or null, is copied to every event.
        val events = calendar.getComponents<VEvent>(Component.VEVENT).map {
            ICalVEvent.toICalVEvent(it, account).apply { this.method = method }
        }
        val result = events.filter { it.recurrenceId == null }.toMutableList()
        for (occurrence in events.filter { it.recurrenceId != null }) {
            // The first master with the same UID takes the occurrence.
            val master = result.firstOrNull { it.recurrenceId == null && it.uid == occurrence.uid }
            if (master != null) {
                // The occurrence records whether its master's start is a plain date.
                occurrence.originalAllDay = ICalDateUtils.isAllDay(master.dtStart)
                master.exceptions.add(occurrence)
            } else {
                result.add(occurrence)
            }
        }
        return result
    }
}
