/*
 * Formats epoch millis for mail lists, mail detail, dates and times. Event and agenda ranges
 * suspend and take an explicit locale and TimeFormatOption. Events also take one or two zones and
 * an rrule.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.TimeFormatOption

interface DateTimeController {
    fun getDatetimeToMailDetail(millis: Long): String
    fun getDatetimeToMailList(millis: Long): String
    fun getDateTimeFormat(millis: Long, allDay: Boolean): String
    fun getDateFormat(millis: Long): String
    fun getTimeFormat(millis: Long): String
    suspend fun getEventTimeFormat(startMillis: Long, endMillis: Long, timezone: String, timezone2: String?, allDay: Boolean, rrule: String?, timeFormatOption: TimeFormatOption, locale: String): String
    suspend fun getAgendaTimeFormat(startTime: Long, endTime: Long, isAllDay: Boolean, timeFormatOption: TimeFormatOption, locale: String): String
}
