/*
 * Turns epoch-millisecond timestamps into display strings for mail and calendar screens. The mail
 * methods, getDateFormat and getTimeFormat read the user's date and time choices from two fields.
 * Those fields start from AppStateManager's current values and are kept up to date by two
 * collectors started in init, so each call uses the option emitted most recently. The event and
 * agenda methods take the time format and locale as arguments instead. They fetch the localized
 * all-day label through StringManager, which is why they suspend. The Joda and SimpleDateFormat
 * paths format in the default time zone, while event formatting converts into explicit zone ids.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.AppStateManager
import com.brivirix.hd3.domain.manager.DateTimeController
import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.model.DateFormatOption
import com.brivirix.hd3.domain.model.TimeFormatOption
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat

/**
 * Holds the two format options as mutable state. The mail, date and time methods read them at call
 * time, so a change pushed by AppStateManager affects the next call without rebuilding this
 * object.
 */
class DateTimeControllerImpl(
    private val stringManager: StringManager,
    private val appStateManager: AppStateManager
) : DateTimeController {
    /**
     * Starts from the app-wide date format's current value, so formatting works before the
     * collector below delivers anything.
     */
    internal var dateFormatOption: DateFormatOption = appStateManager.dateFormat.value
    /**
     * Seeded the same way for the time format; getEventTimeFormat and getAgendaTimeFormat never
     * read it, because their timeFormatOption parameter shadows it.
     */
    internal var timeFormatOption: TimeFormatOption = appStateManager.timeFormat.value

    init {
        // Each collector runs in appScope for as long as that scope lives and overwrites its field
        // on every emission. Two separate launches are needed because collect returns only when
        // its flow completes, so a second collect placed after the first in one coroutine would
        // not start while the first flow keeps running.
        appStateManager.appScope.launch {
            appStateManager.dateFormat.collect { option ->
                dateFormatOption = option
            }
        }

        appStateManager.appScope.launch {
            appStateManager.timeFormat.collect { option ->
                timeFormatOption = option
            }
        }
    }

    /**
     * Builds a Joda pattern of abbreviated weekday, the chosen date format and the locale-adjusted
     * time format, separated by commas. The pattern is rebuilt on every call, so a changed option
     * or app locale shows up at once.
     */
    override fun getDatetimeToMailDetail(millis: Long): String {
        val pattern = "E, ${dateFormatOption.format}, ${timeFormatOption.toFormat(appStateManager.locale.value)}"
        return DateTimeFormat.forPattern(pattern).print(millis)
    }

    override fun getDatetimeToMailList(millis: Long): String {
        // Uses three tiers. A timestamp on the current calendar day prints only the time, one
        // fewer than 30 days away prints the weekday plus month and day, and anything older prints
        // the full date format.
        return if (isToday(millis)) {
            DateTimeFormat.forPattern(timeFormatOption.toFormat(appStateManager.locale.value)).print(millis)
        } else {
            val now = DateTime(System.currentTimeMillis())
            val then = DateTime(millis)

            // If anything inside throws, getOrNull yields null and the elvis falls back to the
            // full date format. An exception in the day count or in the short pattern therefore
            // degrades to a plain date instead of failing the list row.
            runCatching {
                // Days.daysBetween counts whole days from then to now. A message 29 days old keeps
                // the short weekday form, while one 30 days old gets the full date. A future
                // timestamp gives a negative count and also takes the short form.
                val days = Days.daysBetween(then, now).days
                if (days < 30) {
                    // The Full option keeps a zero-padded month and day joined by a dash; every
                    // other option uses the unpadded slash form.
                    val pattern = if (dateFormatOption == DateFormatOption.Full) "E MM-dd" else "E M/d"
                    DateTimeFormat.forPattern(pattern).print(millis)
                } else {
                    DateTimeFormat.forPattern(dateFormatOption.format).print(millis)
                }
            }.getOrNull() ?: DateTimeFormat.forPattern(dateFormatOption.format).print(millis)
        }
    }

    override fun getDateTimeFormat(millis: Long, allDay: Boolean): String {
        // All-day items show only the option's month/day format. Timed items append the option's
        // format field directly, not the toFormat(locale) result that the other time methods use.
        val pattern = if (allDay) {
            dateFormatOption.monthOrDayFormat
        } else {
            "${dateFormatOption.monthOrDayFormat} ${timeFormatOption.format}"
        }

        return DateTimeFormat.forPattern(pattern).print(millis)
    }

    override fun getDateFormat(millis: Long): String {
        return DateTimeFormat.forPattern(dateFormatOption.format).print(millis)
    }

    override fun getTimeFormat(millis: Long): String {
        // Uses the locale-adjusted pattern from the current option and app locale, the same time
        // part that the mail detail string contains.
        return DateTimeFormat.forPattern(timeFormatOption.toFormat(appStateManager.locale.value)).print(millis)
    }

    /**
     * Returns formatted time/date for events according to settings
     */
    override suspend fun getEventTimeFormat(
        startMillis: Long,
        endMillis: Long,
        timezone: String,
        timezone2: String?,
        allDay: Boolean,
        rrule: String?,
        timeFormatOption: TimeFormatOption,
        locale: String
    ): String {
        // Handle invalid event data
        val effectiveEndDate = if (endMillis < startMillis) startMillis else endMillis
        // Takes the timeFormatOption parameter, not the collected field, so the caller decides the
        // time style. The same locale string also builds the java.util.Locale used for names and
        // chooses the ko/ja layouts below.
        val effectiveTimeFormat = timeFormatOption.toFormat(locale)
        // The string is treated as a language code. The ko and ja branches compare against the
        // same raw string, so they match only when it is exactly that bare code.
        val javaLocale = java.util.Locale(locale)

        // Handle all-day events differently
        if (allDay) {
            // Parse the dates with the appropriate timezone
            val startDateTime = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(startMillis), ZoneId.of(timezone)
            )

            // Use timezone2 for end date if available
            val endDateTime = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(effectiveEndDate), ZoneId.of(timezone2 ?: timezone)
            )

            // Get formatted dates
            val startDateOnly = startDateTime.toLocalDate()
            // When start equals end, the event covers just its start day. Otherwise the exclusive
            // end is moved back one day: an event from midnight of one day to midnight two days
            // later shows a two-day range.
            val endDateOnly = if (endMillis == startMillis) {
                endDateTime.toLocalDate()
            } else {
                // The end of an all-day event is exclusive, so the last day is the day before
                endDateTime.toLocalDate().minusDays(1)
            }

            // LONG style spells out the month, day and year in the caller's locale without a
            // weekday, so the weekday name is added separately.
            val formatter =
                DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(javaLocale)

            // Equal dates after the exclusive-end adjustment mean a single-day event.
            if (startDateOnly.isEqual(endDateOnly)) {
                // Single day all-day event
                val formattedDate = startDateOnly.format(formatter)
                val dayOfWeek = startDateOnly.dayOfWeek.getDisplayName(
                    TextStyle.FULL, javaLocale
                )
                // Needs a suspend call, so it is fetched only on this path. This local shadows the
                // allDay parameter inside the block.
                val allDay = stringManager.getStringAsync(StringResId.AllDay)

                // Korean and Japanese put the date first with the weekday in parentheses; every
                // other locale leads with the weekday. The all-day label is appended in all three
                // cases.
                return when (locale) {
                    "ko" -> "$formattedDate ($dayOfWeek) ($allDay)"
                    "ja" -> "$formattedDate ($dayOfWeek) ($allDay)"
                    else -> "$dayOfWeek, $formattedDate ($allDay)"
                }
            } else {
                // Multi-day all-day event
                val startDate = startDateOnly.format(formatter)
                val startDayOfWeek = startDateOnly.dayOfWeek.getDisplayName(
                    TextStyle.FULL, javaLocale
                )

                val endDate = endDateOnly.format(formatter)
                val endDayOfWeek = endDateOnly.dayOfWeek.getDisplayName(
                    TextStyle.FULL, javaLocale
                )

                // Multi-day ranges put the end on a second line after the arrow, keeping the same
                // date-first or weekday-first order; no all-day label is added here.
                return when (locale) {
                    "ko" -> "${startDate} ($startDayOfWeek) →\n${endDate} ($endDayOfWeek)"
                    "ja" -> "${startDate} ($startDayOfWeek) →\n${endDate} ($endDayOfWeek)"
                    else -> "${startDayOfWeek}, ${startDate} →\n${endDayOfWeek}, $endDate"
                }
            }
        }

        // Handle regular (non-all-day) events with timezone display logic
        val deviceTimezoneId = ZoneId.systemDefault().id
        // The start is shown in the event zone and the end in displayTimezone, so one event can
        // start and end in different zones.
        val eventTimezone = timezone
        // timezone2 supplies the end zone and falls back to timezone. ZoneId.of throws
        // DateTimeException for an id it cannot parse, and nothing in this method catches it.
        val displayTimezone = timezone2 ?: timezone

        // Parse the dates with appropriate timezones
        val startDateTimeEventTz = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(startMillis), ZoneId.of(eventTimezone)
        )
        // Despite its name, this places the end in displayTimezone rather than the event zone.
        val endDateTimeEventTz = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(effectiveEndDate), ZoneId.of(displayTimezone)
        )
        // These device-zone copies feed the extra line that is added when either zone id differs
        // from the device's.
        val startDateTimeDeviceTz = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(startMillis), ZoneId.of(deviceTimezoneId)
        )
        val endDateTimeDeviceTz = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(effectiveEndDate), ZoneId.of(deviceTimezoneId)
        )

        // Format utilities
        val timeFormatter = DateTimeFormatter.ofPattern(effectiveTimeFormat)
        // The time formatter from ofPattern uses the default locale for text such as AM/PM
        // markers, while dates and weekday names use javaLocale.
        val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(javaLocale)

        // Determine if we need to show dual display (event timezone + device timezone)
        val needsDualDisplay =
            (eventTimezone != deviceTimezoneId || displayTimezone != deviceTimezoneId)

        // Dates in the event timezone
        val startDateEventTz = startDateTimeEventTz.toLocalDate()
        // The start and end dates being compared may come from different zones; the result picks
        // the single-date layout or the two-line range. needsDualDisplay compares zone ids as
        // strings, so two ids with the same offset still count as different.
        val endDateEventTz = endDateTimeEventTz.toLocalDate()

        // Build the showing time format
        val showingTime = if (startDateEventTz.isEqual(endDateEventTz)) {
            // Same date in event timezone
            val dayOfWeek = startDateEventTz.dayOfWeek.getDisplayName(
                TextStyle.FULL, javaLocale
            )
            // Only the start date is printed in the single-date layout, because the end falls on
            // the same local date.
            val date = startDateEventTz.format(dateFormatter)
            val startTime = startDateTimeEventTz.toLocalTime().format(timeFormatter)
            val endTime = endDateTimeEventTz.toLocalTime().format(timeFormatter)

            // Format time display according to timezone differences
            val timeDisplay = when {
                // No timezone info needed (same as device timezone)
                eventTimezone == deviceTimezoneId && displayTimezone == deviceTimezoneId -> {
                    "${startTime} → ${endTime}"
                }
                // Same timezone for both start and end
                eventTimezone == displayTimezone -> {
                    // When start and end share one zone that is not the device's, that zone's name
                    // is appended once after the range, for example "9:00 → 10:00 (zone name)".
                    val tzName = getTimezoneName(eventTimezone)
                    "${startTime} → ${endTime} (${tzName})"
                }
                // Different timezones
                else -> {
                    // Each endpoint gets a zone label only when its zone differs from the
                    // device's, so a range that starts in the device zone and ends elsewhere
                    // labels only the end.
                    val startTzName = if (eventTimezone == deviceTimezoneId) "" else " (${
                        getTimezoneName(eventTimezone)
                    })"
                    val endTzName = if (displayTimezone == deviceTimezoneId) "" else " (${
                        getTimezoneName(displayTimezone)
                    })"
                    "${startTime}${startTzName} → ${endTime}${endTzName}"
                }
            }

            // Add device timezone display if needed
            if (needsDualDisplay) {
                // The device line repeats only the times, converted to the device zone, without a
                // date; the header date comes from the event zone.
                val deviceStartTime = startDateTimeDeviceTz.toLocalTime().format(timeFormatter)
                val deviceEndTime = endDateTimeDeviceTz.toLocalTime().format(timeFormatter)
                val deviceTzName = getTimezoneName(deviceTimezoneId)

                // With the device line present, the output is always weekday-first, whatever the
                // locale: header date, event-zone times, then device times, each on its own line.
                val deviceTimeDisplay = "${deviceStartTime} → ${deviceEndTime} (${deviceTzName})"

                // Same format for every locale when device time is shown
                "$dayOfWeek, $date\n$timeDisplay\n$deviceTimeDisplay"
            } else {
                // Use locale-specific format without device time
                when (locale) {
                    "ko" -> "$date ($dayOfWeek)\n$timeDisplay"
                    "ja" -> "$date ($dayOfWeek)\n$timeDisplay "
                    else -> "$dayOfWeek, $date\n$timeDisplay"
                }
            }
        } else {
            // Different dates in event timezone
            val startDayOfWeek = startDateEventTz.dayOfWeek.getDisplayName(
                TextStyle.FULL, javaLocale
            )
            val endDayOfWeek = endDateEventTz.dayOfWeek.getDisplayName(
                TextStyle.FULL, javaLocale
            )
            val startTime = startDateTimeEventTz.toLocalTime().format(timeFormatter)
            val endTime = endDateTimeEventTz.toLocalTime().format(timeFormatter)

            // Format date/time according to timezone differences
            val fullDateTimeDisplay = when {
                // No timezone info needed
                eventTimezone == deviceTimezoneId && displayTimezone == deviceTimezoneId -> {
                    // When neither zone differs from the device, the two dated endpoints are
                    // printed with no zone label, split over two lines at the arrow.
                    when (locale) {
                        "ko" -> {
                            "${startDateEventTz.format(dateFormatter)} ($startDayOfWeek) $startTime →\n" +
                            "${endDateEventTz.format(dateFormatter)} ($endDayOfWeek) $endTime"
                        }
                        "ja" -> {
                            "${startDateEventTz.format(dateFormatter)} ($startDayOfWeek) $startTime →\n" +
                            "${endDateEventTz.format(dateFormatter)} ($endDayOfWeek) $endTime"
                        }
                        else -> {
                            "$startDayOfWeek, ${startDateEventTz.format(dateFormatter)} $startTime →\n" +
                            "$endDayOfWeek, ${endDateEventTz.format(dateFormatter)} $endTime"
                        }
                    }
                }
                // Same timezone for both
                eventTimezone == displayTimezone -> {
                    // A shared zone that is not the device's is named once, after the end time.
                    val tzName = getTimezoneName(eventTimezone)
                    when (locale) {
                        "ko" -> {
                            "${startDateEventTz.format(dateFormatter)} ($startDayOfWeek) $startTime →\n" +
                            "${endDateEventTz.format(dateFormatter)} ($endDayOfWeek) $endTime (${tzName})"
                        }
                        "ja" -> {
                            "${startDateEventTz.format(dateFormatter)} ($startDayOfWeek) $startTime →\n" +
                            "${endDateEventTz.format(dateFormatter)} ($endDayOfWeek) $endTime (${tzName})"
                        }
                        else -> {
                            "$startDayOfWeek, ${startDateEventTz.format(dateFormatter)} $startTime →\n" +
                            "$endDayOfWeek, ${endDateEventTz.format(dateFormatter)} $endTime (${tzName})"
                        }
                    }
                }
                // Different timezones
                else -> {
                    // As in the single-date case, a zone label appears only on an endpoint whose
                    // zone differs from the device's.
                    val startTZName = if (eventTimezone == deviceTimezoneId) "" else " (${
                        getTimezoneName(eventTimezone)
                    })"
                    val endTZName = if (displayTimezone == deviceTimezoneId) "" else " (${
                        getTimezoneName(displayTimezone)
                    })"

                    when (locale) {
                        "ko" -> {
                            "${startDateEventTz.format(dateFormatter)} ($startDayOfWeek) $startTime${startTZName} →\n" +
                            "${endDateEventTz.format(dateFormatter)} ($endDayOfWeek) $endTime${endTZName}"
                        }
                        "ja" -> {
                            "${startDateEventTz.format(dateFormatter)} ($startDayOfWeek) $startTime${startTZName} →\n" +
                            "${endDateEventTz.format(dateFormatter)} ($endDayOfWeek) $endTime${endTZName}"
                        }
                        else -> {
                            "$startDayOfWeek, ${startDateEventTz.format(dateFormatter)} $startTime${startTZName} →\n" +
                            "$endDayOfWeek, ${endDateEventTz.format(dateFormatter)} $endTime${endTZName}"
                        }
                    }
                }
            }

            // Add device timezone display if needed
            if (needsDualDisplay) {
                // Device-zone dates are computed again here, because converting to the device zone
                // can move either endpoint onto a different calendar day.
                val deviceStartDate = startDateTimeDeviceTz.toLocalDate()
                val deviceEndDate = endDateTimeDeviceTz.toLocalDate()
                val deviceStartDayOfWeek = deviceStartDate.dayOfWeek.getDisplayName(
                    TextStyle.FULL, javaLocale
                )
                val deviceEndDayOfWeek = deviceEndDate.dayOfWeek.getDisplayName(
                    TextStyle.FULL, javaLocale
                )
                val deviceStartTime = startDateTimeDeviceTz.toLocalTime().format(timeFormatter)
                val deviceEndTime = endDateTimeDeviceTz.toLocalTime().format(timeFormatter)
                val deviceTzName = getTimezoneName(deviceTimezoneId)

                // Unlike the single-date dual case, this block keeps the ko/ja date-first order
                // and names the device zone after the end.
                val deviceDateTimeDisplay = when (locale) {
                    "ko" -> {
                        "${
                            deviceStartDate.format(dateFormatter)
                        } ($deviceStartDayOfWeek) $deviceStartTime →\n" +
                        "${
                            deviceEndDate.format(dateFormatter)
                        } ($deviceEndDayOfWeek) $deviceEndTime (${deviceTzName})"
                    }
                    "ja" -> {
                        "${
                            deviceStartDate.format(dateFormatter)
                        } ($deviceStartDayOfWeek) $deviceStartTime →\n" +
                        "${
                            deviceEndDate.format(dateFormatter)
                        } ($deviceEndDayOfWeek) $deviceEndTime (${deviceTzName})"
                    }
                    else -> {
                        "$deviceStartDayOfWeek, ${
                            deviceStartDate.format(
                                dateFormatter
                            )
                        } $deviceStartTime →\n" +
                        "$deviceEndDayOfWeek, ${
                            deviceEndDate.format(dateFormatter)
                        } $deviceEndTime (${deviceTzName})"
                    }
                }

                "$fullDateTimeDisplay\n$deviceDateTimeDisplay"
            } else {
                fullDateTimeDisplay
            }
        }

        return showingTime
    }

    /**
     * Returns formatted time for agenda view according to settings
     */
    override suspend fun getAgendaTimeFormat(
        startTime: Long,
        endTime: Long,
        isAllDay: Boolean,
        timeFormatOption: TimeFormatOption,
        locale: String
    ): String {
        if (isAllDay) {
            // All-day agenda rows show only the localized label, with no times.
            return stringManager.getStringAsync(StringResId.AllDay)
        }

        val effectiveTimeFormat = timeFormatOption.toFormat(locale)

        val startDate = java.util.Date(startTime)
        val endDate = java.util.Date(endTime)

        // A new SimpleDateFormat is built on each call and formats in the default time zone and
        // default locale, while the pattern follows the locale argument.
        val timeFormatStr = SimpleDateFormat(effectiveTimeFormat)
        val startTimeStr = timeFormatStr.format(startDate)
        val endTimeStr = timeFormatStr.format(endDate)

        return "${startTimeStr} → ${endTimeStr}"
    }

    /**
     * Helper to get timezone name for display
     */
    private fun getTimezoneName(timezoneId: String): String {
        return try {
            val tz = java.util.TimeZone.getTimeZone(timezoneId)
            // getTimeZone returns GMT for an id it does not recognize instead of throwing, so an
            // unknown id yields GMT's name. getDisplayName(false, LONG) gives the long
            // standard-time name in the default locale, even during daylight time.
            val shortName = tz.getDisplayName(false, java.util.TimeZone.LONG)
            if (shortName == timezoneId) timezoneId else shortName
        } catch (e: Exception) {
            // If there's any issue getting the timezone name, just return the ID
            timezoneId
        }
    }

    private fun isToday(millis: Long): Boolean {
        val now = DateTime(System.currentTimeMillis())
        val then = DateTime(millis)
        // Compares year, month and day of both instants in the Joda default zone, so "today" means
        // the device's calendar day, not the last 24 hours.
        return now.year == then.year && now.monthOfYear == then.monthOfYear
                && now.dayOfMonth == then.dayOfMonth
    }
}
