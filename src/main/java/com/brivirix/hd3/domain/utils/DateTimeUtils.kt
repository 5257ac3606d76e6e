/*
 * Formats and parses the date-time strings of mail, calendar and Exchange data, and converts zones
 * to and from Exchange TZI blobs. Each formatter and parser builds a new SimpleDateFormat in
 * Locale.US per call, as SimpleDateFormat is not thread-safe and the digits must not follow the
 * device locale. Encoding a zone scans the current year for its daylight changes; decoding first
 * looks for a platform zone whose own encoding matches, and only then builds a SimpleTimeZone from
 * the raw fields.
 */
package com.brivirix.hd3.domain.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * Date and time forms of mail, iCalendar and Exchange: "yyyyMMdd'T'HHmmss'Z'" (EAS and iCalendar),
 * RFC 3339 ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", as EAS 14 and e-mail headers of the services use), and
 * Exchange's TZI blobs (a base64 TIME_ZONE_INFORMATION).
 */
object DateTimeUtils {
    const val ICALENDAR_DISALLOW_TIME_PROPOSAL = "X-MICROSOFT-DISALLOW-COUNTER"

    @JvmField
    val sGmtTimeZone: TimeZone = TimeZone.getTimeZone("GMT")

    @JvmField
    val sTwoCharacterNumbers = arrayOf("00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")

    /** The iCalendar day tokens, Sunday first (Calendar.SUNDAY - 1 is the index). */
    @JvmField
    val sDayTokens = arrayOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")

    private const val EAS_DATE_TIME = "yyyyMMdd'T'HHmmss'Z'"
    private const val RFC3339 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * GMT is the default, which makes the literal Z true; millis 0 with the EAS pattern gives
     * "19700101T000000Z".
     */
    private fun format(pattern: String, millis: Long, timeZone: TimeZone = sGmtTimeZone): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = timeZone
        return format.format(Date(millis))
    }

    @JvmStatic
    fun millisToEasDateTime(millis: Long): String = format(EAS_DATE_TIME, millis)

    @JvmStatic
    fun millisToDateTime3339(millis: Long): String = format(RFC3339, millis)

    /** The older EAS occurrence form: "yyyyMMdd'T'HHmmss'Z'". */
    @JvmStatic
    fun millisToDateTimeOccurrenceHeader(millis: Long): String = format(EAS_DATE_TIME, millis)

    /** The UTC day of an all-day instance, at midnight, in RFC 3339 form. */
    @JvmStatic
    fun millisToEasAllDayTime(millis: Long): String = format("yyyy-MM-dd'T'00:00:00.000'Z'", millis)

    /** A time in ISO 8601 form in that zone; with withMillis, milliseconds are written too. */
    @JvmStatic
    fun millisToDateTime(millis: Long, timeZone: TimeZone, withMillis: Boolean): String? =
        format(if (withMillis) "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" else "yyyy-MM-dd'T'HH:mm:ssXXX", millis, timeZone)

    /**
     * Reads "yyyyMMdd'T'HHmmss['Z']" or "yyyyMMdd": UTC with the Z, the default zone without it.
     */
    @JvmStatic
    fun parseDateTimeToMillis(date: String?): Long {
        // Null throws IllegalArgumentException, and text the pattern cannot read throws
        // ParseException from parse.
        val value = date?.trim() ?: throw IllegalArgumentException("no date")
        val utc = value.endsWith("Z")
        val zone = if (utc) sGmtTimeZone else TimeZone.getDefault()
        val text = value.removeSuffix("Z")
        // Only an eight-character remainder is a date alone: "20240501" is midnight in the default
        // zone, while "20240501T100000Z" is 10:00 UTC.
        val pattern = if (text.length == 8) "yyyyMMdd" else "yyyyMMdd'T'HHmmss"
        return parse(pattern, text, zone)
    }

    /**
     * Non-lenient, so a field out of range such as month 13 throws instead of rolling into the
     * next year.
     */
    private fun parse(pattern: String, text: String, timeZone: TimeZone): Long {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = timeZone
        format.isLenient = false
        return format.parse(text).time
    }

    /**
     * Reads ISO 8601 date-times ("2024-05-01T10:00:00.000Z", with or without milliseconds, with "Z",
     * an offset, or none, read in timeZone), and the compact EAS form.
     */
    @JvmStatic
    @JvmOverloads
    fun parseEmailDateTimeToMillis(date: String?, timeZone: TimeZone = sGmtTimeZone): Long {
        val value = date?.trim() ?: throw IllegalArgumentException("no date")
        // Text with no hyphen goes to parseDateTimeToMillis, which reads its own Z and ignores
        // timeZone.
        if (!value.contains('-')) return parseDateTimeToMillis(value)
        // The whole string must match; anything else, such as a trailing word, throws
        // ParseException.
        val match = ISO.matchEntire(value) ?: throw ParseException("Unparseable date: $value", 0)
        val (day, time, fraction, zone) = match.destructured
        // A date alone gets midnight and HH:mm gets zero seconds; "2024-05-01 10:30+0200" becomes
        // "2024-05-01T10:30:00".
        val base = day + "T" + (if (time.isEmpty()) "00:00:00" else if (time.length == 5) "$time:00" else time)
        // No zone falls back to timeZone; an offset without a colon gets one, so "+0200" becomes
        // GMT+02:00.
        val zoneOf = when {
            zone.isEmpty() -> timeZone
            zone == "Z" -> sGmtTimeZone
            else -> TimeZone.getTimeZone("GMT" + (if (zone.contains(':')) zone else zone.substring(0, 3) + ":" + zone.substring(3)))
        }
        val millis = parse("yyyy-MM-dd'T'HH:mm:ss", base, zoneOf)
        // The pattern has no fraction, so it is padded and cut to three digits and added here:
        // ".5" adds 500 ms, ".123456" adds 123.
        val fractionMillis = if (fraction.isEmpty()) 0 else (fraction + "00").substring(0, 3).toInt()
        return millis + fractionMillis
    }

    /**
     * Groups are the date, the time with optional seconds, the fraction digits, then Z or an
     * offset with an optional colon; unmatched groups come back empty.
     */
    private val ISO = Regex("(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2}(?::\\d{2})?)(?:\\.(\\d+))?)?(Z|[+-]\\d{2}:?\\d{2})?")

    /** Like [parseEmailDateTimeToMillis], but 0 for a missing or unreadable value. */
    @JvmStatic
    fun safeParseEmailDateTimeToMillis(date: String?): Long = try {
        parseEmailDateTimeToMillis(date)
    } catch (e: Exception) {
        0L
    }

    /** "2024-05-01T10:00:00.000Z" as "20240501T100000Z". */
    @JvmStatic
    fun convertEmailDateTimeToCalendarDateTime(date: String?): String? =
        date?.let { millisToEasDateTime(parseEmailDateTimeToMillis(it)) }

    /** A date-time in either form as the compact EAS form; null stays null. */
    @JvmStatic
    fun convertToEasDateTime(date: String?): String? = date?.takeIf { it.isNotBlank() }?.let {
        millisToEasDateTime(parseEmailDateTimeToMillis(it))
    }

    @JvmStatic
    fun convertToEasDateTime3339(millis: Long): String = millisToDateTime3339(millis)

    /** Midnight UTC of the day the time falls on in timeZone (all-day events are stored so). */
    @JvmStatic
    fun getUtcAllDayCalendarTime(millis: Long, timeZone: TimeZone): Long = moveDay(millis, timeZone, sGmtTimeZone)

    /** Midnight in timeZone of the UTC day of the time. */
    @JvmStatic
    fun getLocalAllDayCalendarTime(millis: Long, timeZone: TimeZone): Long = moveDay(millis, sGmtTimeZone, timeZone)

    /**
     * Reads year, month and day in from and builds midnight of that date in to; 2024-05-01 23:30
     * at GMT-05:00 is 04:30 UTC the next day, yet getUtcAllDayCalendarTime gives 2024-05-01 00:00
     * UTC.
     */
    private fun moveDay(millis: Long, from: TimeZone, to: TimeZone): Long {
        val source = GregorianCalendar(from)
        source.timeInMillis = millis
        val target = GregorianCalendar(to)
        // clear() zeroes the milliseconds that set() leaves alone, so the result is exactly
        // midnight.
        target.clear()
        target.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        return target.timeInMillis
    }

    // --- Exchange TZI: Bias, StandardName[32], StandardDate, StandardBias, DaylightName[32],
    // DaylightDate, DaylightBias; little-endian; dates are SYSTEMTIME rules (month, day of week,
    // week of month 1-5 where 5 is the last, hour, minute). ---

    private const val TZI_LENGTH = 172

    /**
     * month runs 1 to 12, dayOfWeek 0 (Sunday) to 6, and week 1 to 4, or 5 for the last such
     * weekday of the month.
     */
    private class Rule(val month: Int, val dayOfWeek: Int, val week: Int, val hour: Int, val minute: Int)

    /** The transition of a zone into (toDst) or out of daylight time in a year, or null. */
    private fun findTransition(tz: TimeZone, year: Int, toDst: Boolean): Rule? {
        /**
         * Starts at the year's first local midnight and walks an hour at a time until the year
         * changes, so a zone with no change that year gives null.
         */
        val cal = GregorianCalendar(tz)
        cal.clear()
        cal.set(year, Calendar.JANUARY, 1, 0, 0, 0)
        var previous = tz.inDaylightTime(cal.time)
        // Hour steps find the hour of the change, minute steps then its minute.
        while (cal.get(Calendar.YEAR) == year) {
            val before = cal.timeInMillis
            cal.add(Calendar.HOUR_OF_DAY, 1)
            val now = tz.inDaylightTime(cal.time)
            // Only a change in the wanted direction counts; a change the other way just updates
            // previous.
            if (now != previous && now == toDst) {
                var at = before
                // The change lies within the hour just stepped, so at most 60 minute steps find
                // its first minute.
                while (tz.inDaylightTime(Date(at)) != now) at += 60_000
                // The rule is written in the local time before the change.
                val wall = at + tz.getOffset(at - 1)
                val w = GregorianCalendar(sGmtTimeZone)
                w.timeInMillis = wall
                val day = w.get(Calendar.DAY_OF_MONTH)
                // A day in the last seven of the month is week 5: March 31 is week 5, March 10 is
                // week (10 - 1) / 7 + 1 = 2.
                val lastWeek = day + 7 > w.getActualMaximum(Calendar.DAY_OF_MONTH)
                return Rule(
                    w.get(Calendar.MONTH) + 1,
                    w.get(Calendar.DAY_OF_WEEK) - 1,
                    if (lastWeek) 5 else (day - 1) / 7 + 1,
                    w.get(Calendar.HOUR_OF_DAY),
                    w.get(Calendar.MINUTE),
                )
            }
            previous = now
        }
        return null
    }

    /**
     * Writes at most 31 UTF-16 units and pads to 32 shorts, so each name field is always 64 bytes
     * and ends in a zero.
     */
    private fun putName(buffer: ByteBuffer, name: String) {
        val chars = name.take(31)
        for (c in chars) buffer.putShort(c.code.toShort())
        repeat(32 - chars.length) { buffer.putShort(0) }
    }

    /**
     * Eight shorts, 16 bytes: year, month, day of week, week, hour, minute, then zero seconds and
     * milliseconds; a null rule writes all zeros.
     */
    private fun putRule(buffer: ByteBuffer, rule: Rule?) {
        buffer.putShort(0) // year: the rule recurs every year
        buffer.putShort((rule?.month ?: 0).toShort())
        buffer.putShort((rule?.dayOfWeek ?: 0).toShort())
        buffer.putShort((rule?.week ?: 0).toShort())
        buffer.putShort((rule?.hour ?: 0).toShort())
        buffer.putShort((rule?.minute ?: 0).toShort())
        buffer.putShort(0)
        buffer.putShort(0)
    }

    /** A zone as Exchange's base64 TZI, with its rules for the current year. */
    @JvmStatic
    fun timeZoneToTziString(tz: TimeZone): String {
        val year = GregorianCalendar(tz).get(Calendar.YEAR)
        // A zone without daylight time, or with no change found this year, writes empty rules and
        // a zero daylight bias.
        val toDst = if (tz.useDaylightTime()) findTransition(tz, year, true) else null
        val toStandard = if (toDst != null) findTransition(tz, year, false) else null
        val buffer = ByteBuffer.allocate(TZI_LENGTH).order(ByteOrder.LITTLE_ENDIAN)
        // Bias is the minutes to add to local time to reach UTC, hence the minus: UTC+01:00 writes
        // -60.
        buffer.putInt(-tz.rawOffset / 60_000)
        putName(buffer, tz.getDisplayName(false, TimeZone.LONG, Locale.US))
        // StandardDate holds the change back out of daylight time.
        putRule(buffer, if (toDst != null) toStandard else null)
        buffer.putInt(0)
        putName(buffer, tz.getDisplayName(true, TimeZone.LONG, Locale.US))
        putRule(buffer, toDst)
        buffer.putInt(if (toDst != null) -tz.dstSavings / 60_000 else 0)
        return Base64.getEncoder().encodeToString(buffer.array())
    }

    /**
     * The zone of an Exchange TZI: a known zone with the same offset and rules when there is one,
     * else a zone made from the rules. An unreadable TZI gives the default zone.
     */
    @JvmStatic
    fun tziStringToTimeZone(tziString: String?): TimeZone {
        // Text that is not base64 gives the default zone; null decodes as nothing and fails the
        // length check below.
        val bytes = try {
            Base64.getDecoder().decode(tziString?.trim().orEmpty())
        } catch (e: IllegalArgumentException) {
            return TimeZone.getDefault()
        }
        if (bytes.size < TZI_LENGTH) return TimeZone.getDefault()
        val rawOffset = -ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int * 60_000
        val target = tziString!!.trim()
        // A candidate matches when its own encoding, for the current year, equals the input
        // outside the names, so decoding depends on timeZoneToTziString.
        fun sameRules(tz: TimeZone): Boolean {
            val other = Base64.getDecoder().decode(timeZoneToTziString(tz))
            // Names (bytes 4-67 and 88-151) may differ; offsets and rules must not.
            return (0 until TZI_LENGTH).all { it in 4 until 68 || it in 88 until 152 || other[it] == bytes[it] }
        }
        val default = TimeZone.getDefault()
        if (default.rawOffset == rawOffset && sameRules(default)) return default
        // Only zones with the same raw offset are scanned, and the first match in the platform's
        // order wins.
        for (id in TimeZone.getAvailableIDs(rawOffset)) {
            val tz = TimeZone.getTimeZone(id)
            if (sameRules(tz)) return tz
        }
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        fun short(offset: Int) = buffer.getShort(offset).toInt()
        // The months sit two bytes into StandardDate (68) and DaylightDate (152); 168 is
        // DaylightBias.
        val standardMonth = short(68 + 2)
        val daylightMonth = short(152 + 2)
        val daylightBias = buffer.getInt(168)
        // Any missing piece gives a fixed-offset zone with no daylight time, named by the first 16
        // characters of the text.
        if (standardMonth == 0 || daylightMonth == 0 || daylightBias == 0) {
            return SimpleTimeZone(rawOffset, target.take(16))
        }
        // Week 5 means last, which SimpleTimeZone takes as -1.
        fun week(offset: Int) = short(offset + 6).let { if (it == 5) -1 else it }
        // 02:30 gives (2 × 60 + 30) × 60000 = 9000000 ms.
        fun millisOfDay(offset: Int) = (short(offset + 8) * 60 + short(offset + 10)) * 60_000
        // SimpleTimeZone counts months from 0, days of week from 1 (Sunday) and savings as a
        // positive amount, hence the -1, +1 and negated bias.
        return SimpleTimeZone(
            rawOffset, target.take(16),
            daylightMonth - 1, week(152), short(152 + 4) + 1, millisOfDay(152),
            standardMonth - 1, week(68), short(68 + 4) + 1, millisOfDay(68),
            -daylightBias * 60_000,
        )
    }
}
