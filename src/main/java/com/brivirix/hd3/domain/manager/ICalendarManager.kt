/*
 * Converts iCalendar text into a list of ICalEasEvent items, and converts one event back into
 * text, which may be null.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.dav.ICalEasEvent

interface ICalendarManager {
    fun parseICalendar(iCalendarData: String, account: String, isNew: Boolean): List<ICalEasEvent>
    fun easToICalendar(event: ICalEasEvent, account: String): String?
}
