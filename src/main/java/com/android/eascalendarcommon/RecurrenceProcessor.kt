/*
 * Turns a start time and recurrence rules into instance start times in UTC milliseconds. For a
 * set, expand gathers each rule's instances, adds RDATEs, removes EXRULE and EXDATE matches, then
 * clips to the range. Each rule is walked period by period from DTSTART: the period's local
 * candidate times are built from the BY parts and narrowed by BYSETPOS. Each survivor is converted
 * to an instant in DTSTART's zone until COUNT, UNTIL, the range limit or a cap stops the walk.
 */
package com.android.eascalendarcommon

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Expands recurrence rules (RFC 5545) into the start times of their instances. DTSTART is the first
 * instance; COUNT counts it. The results fall in [rangeStart, rangeEnd) and are sorted; a negative rangeEnd
 * means no end, which the rule's COUNT or UNTIL must then give.
 */
class RecurrenceProcessor {

    /** The instances of [recur] (rules and RDATEs, less EXRULEs and EXDATEs) starting at [dtStart]. */
    @Throws(DateException::class)
    fun expand(dtStart: Calendar, recur: BaseRecurrenceSet, rangeStart: Long, rangeEnd: Long): LongArray? {
        try {
            // Rules are expanded on wall-clock time in DTSTART's zone, so a daily 09:00 event
            // stays at 09:00 local across a daylight-saving change.
            val zone = dtStart.timeZone.toZoneId()
            val start = ZonedDateTime.ofInstant(dtStart.toInstant(), zone)
            val bounded = rangeEnd >= 0
            // COUNT=0 counts as no COUNT here; a set with only RDATEs needs no end.
            if (!bounded && recur.rrules.any { it.count <= 0 && it.untilValue == null }) {
                throw DateException("No range end provided for a recurrence that has no UNTIL or COUNT.")
            }
            val limit = if (bounded) rangeEnd else null
            // A sorted set orders the merged results and drops duplicates, so an RDATE equal to a
            // rule instance appears once.
            val instances = sortedSetOf<Long>()
            // Without rules DTSTART is still an instance; with rules, each rule's list already
            // starts with it.
            if (recur.rrules.isEmpty()) instances.add(start.toInstant().toEpochMilli())
            for (rule in recur.rrules) instances.addAll(instances(start, rule, limit))
            instances.addAll(recur.rdates(zone).toList())
            val excluded = HashSet<Long>()
            // With no range end, exclusion rules run only to just past the last instance. A last
            // instance at T gives a limit of T+1, so T itself can still be excluded.
            for (rule in recur.exrules) excluded.addAll(instances(start, rule, limit ?: instances.lastOrNull()?.plus(1)))
            excluded.addAll(recur.exdates(zone).toList())
            // An exclusion must match an instance to the millisecond. rangeStart is inclusive and
            // rangeEnd exclusive, and instances before rangeStart still used up COUNT, since
            // counting starts at DTSTART.
            return instances.filter { it !in excluded && it >= rangeStart && (!bounded || it < rangeEnd) }.toLongArray()
        } catch (e: EventRecurrence.InvalidFormatException) {
            // Bad RDATE or EXDATE text, or a rule without FREQ, reaches callers as DateException.
            throw DateException(e.message ?: "invalid recurrence")
        }
    }

    /**
     * Works like the set version for a single rule, with no RDATEs or exclusions.
     */
    @Throws(DateException::class)
    fun expand(dtStart: Calendar, rule: EventRecurrence, rangeStart: Long, rangeEnd: Long): LongArray? {
        val start = ZonedDateTime.ofInstant(dtStart.toInstant(), dtStart.timeZone.toZoneId())
        val bounded = rangeEnd >= 0
        if (!bounded && rule.count <= 0 && rule.untilValue == null) {
            throw DateException("No range end provided for a recurrence that has no UNTIL or COUNT.")
        }
        return instances(start, rule, if (bounded) rangeEnd else null)
            .filter { it >= rangeStart && (!bounded || it < rangeEnd) }.toLongArray()
    }

    /** All the instances from [rangeStart] on; the rule must have a COUNT or an UNTIL. */
    @Throws(DateException::class)
    fun expand(dtStart: Calendar, rule: EventRecurrence, rangeStart: Long): LongArray? = expand(dtStart, rule, rangeStart, -1)

    /**
     * The instance starts of [rule] from [start] on, in order, up to the rule's end or before [limit]; at most
     * [MAX_INSTANCES], and no later than [LAST_YEAR].
     */
    private fun instances(start: ZonedDateTime, rule: EventRecurrence, limit: Long?): List<Long> {
        val freq = rule.freq ?: throw EventRecurrence.InvalidFormatException("Must specify a FREQ value")
        val zone = start.zone
        val interval = maxOf(rule.interval, 1).toLong()
        val startMillis = start.toInstant().toEpochMilli()
        // DTSTART is always the first result, whether or not it matches the BY parts, and it
        // counts toward COUNT.
        val result = mutableListOf(startMillis)
        // COUNT=1, or a limit at or before DTSTART, needs no search; the callers' range filter
        // drops DTSTART when it falls outside.
        if (rule.count == 1 || limit != null && startMillis >= limit) return result
        val local = start.toLocalDateTime()
        var period = 0L
        while (result.size < MAX_INSTANCES) {
            // Period k lies k times INTERVAL units past DTSTART, so WEEKLY;INTERVAL=2 visits weeks
            // 0, 2, 4 and so on; INTERVAL 0 steps by 1.
            val candidates = candidates(freq, rule, local, period * interval).sorted()
            // Counted before the checks, so MAX_PERIODS bounds the periods examined. The loop also
            // stops when a period's earliest candidate passes LAST_YEAR.
            period++
            if (candidates.firstOrNull()?.let { it.year > LAST_YEAR } == true || period > MAX_PERIODS) break
            for (candidate in setPositions(candidates, rule.bySetPos)) {
                // A wall time inside a daylight-saving gap moves later by the gap, and one in an
                // overlap takes the earlier offset, as LocalDateTime.atZone does.
                val zoned = candidate.atZone(zone)
                val millis = zoned.toInstant().toEpochMilli()
                // Skips candidates not after DTSTART, which is already listed. A weekly
                // BYDAY=MO,WE rule starting on a Wednesday skips that week's Monday and the
                // Wednesday itself.
                if (millis <= startMillis) continue
                // Candidates rise within a period and periods rise, so the first candidate past
                // UNTIL ends the whole rule.
                if (pastUntil(rule, candidate, millis)) return result
                if (limit != null && millis >= limit) return result
                result.add(millis)
                // COUNT includes DTSTART, so COUNT=5 gives DTSTART plus four more.
                if (rule.count > 0 && result.size >= rule.count) return result
            }
            // Also catches periods with no candidates, which the earliest-candidate check cannot
            // see.
            if (periodStart(freq, local, period * interval).year > LAST_YEAR) break
        }
        return result
    }

    private fun pastUntil(rule: EventRecurrence, candidate: LocalDateTime, millis: Long): Boolean {
        val until = rule.untilValue ?: return false
        // A date UNTIL keeps the whole local day, so UNTIL=20241231 allows 23:00 on Dec 31. A UTC
        // UNTIL compares instants, with equality allowed; a floating one compares wall times.
        return when {
            until.date != null -> candidate.toLocalDate().isAfter(until.date)
            until.utc != null -> millis > until.utc.toInstant(ZoneOffset.UTC).toEpochMilli()
            else -> candidate.isAfter(until.floating)
        }
    }

    /**
     * java.time clamps month arithmetic to the month's end, so Jan 31 plus one month is Feb 29 in
     * 2024.
     */
    private fun periodStart(freq: EventRecurrence.Freq, start: LocalDateTime, offset: Long): LocalDateTime = when (freq) {
        EventRecurrence.Freq.YEARLY -> start.plusYears(offset)
        EventRecurrence.Freq.MONTHLY -> start.plusMonths(offset)
        EventRecurrence.Freq.WEEKLY -> start.plusWeeks(offset)
        EventRecurrence.Freq.DAILY -> start.plusDays(offset)
        EventRecurrence.Freq.HOURLY -> start.plusHours(offset)
        EventRecurrence.Freq.MINUTELY -> start.plusMinutes(offset)
        EventRecurrence.Freq.SECONDLY -> start.plusSeconds(offset)
    }

    /** The candidate times of the period [offset] units of [freq] after the start's. */
    private fun candidates(freq: EventRecurrence.Freq, rule: EventRecurrence, start: LocalDateTime, offset: Long): List<LocalDateTime> {
        val dates: List<LocalDate>
        when (freq) {
            EventRecurrence.Freq.YEARLY -> dates = yearDates(rule, start, start.year + offset.toInt())
            EventRecurrence.Freq.MONTHLY -> {
                // A BYMONTH that leaves out this month empties the period.
                val month = YearMonth.from(start).plusMonths(offset)
                dates = if (rule.byMonth.isNotEmpty() && month.monthValue !in rule.byMonth) emptyList() else monthDates(rule, start, month, true)
            }
            EventRecurrence.Freq.WEEKLY -> {
                // The week holding the start date plus offset weeks, begun on WKST. BYDAY ordinals
                // are ignored; without BYDAY the start's weekday is used. From Wed 2024-01-03 with
                // WKST=MO and BYDAY=MO,WE, the first week gives Jan 1 and Jan 3.
                val weekStart = start.toLocalDate().plusWeeks(offset).with(TemporalAdjusters.previousOrSame(rule.wkst))
                val days = if (rule.byDay.isNotEmpty()) rule.byDay.map { it.day }.toSet() else setOf(start.dayOfWeek)
                dates = (0L until 7L).map { weekStart.plusDays(it) }.filter { it.dayOfWeek in days && monthAllowed(rule, it) }
            }
            EventRecurrence.Freq.DAILY -> {
                val day = start.toLocalDate().plusDays(offset)
                dates = if (dayAllowed(rule, day)) listOf(day) else emptyList()
            }
            else -> {
                // Sub-daily frequencies step from the start moment. BYHOUR, and BYMINUTE except
                // for HOURLY, filter that moment. HOURLY fills minutes from BYMINUTE, and both
                // HOURLY and MINUTELY fill seconds from BYSECOND.
                val moment = periodStart(freq, start, offset)
                if (!dayAllowed(rule, moment.toLocalDate())) return emptyList()
                if (rule.byHour.isNotEmpty() && moment.hour !in rule.byHour) return emptyList()
                if (freq != EventRecurrence.Freq.HOURLY && rule.byMinute.isNotEmpty() && moment.minute !in rule.byMinute) return emptyList()
                if (freq == EventRecurrence.Freq.SECONDLY) {
                    return if (rule.bySecond.isEmpty() || moment.second in rule.bySecond) listOf(moment) else emptyList()
                }
                val minutes = if (freq == EventRecurrence.Freq.HOURLY) rule.byMinute.ifEmpty { listOf(moment.minute) } else listOf(moment.minute)
                val seconds = rule.bySecond.ifEmpty { listOf(moment.second) }
                return minutes.flatMap { m -> seconds.map { s -> moment.withMinute(m).withSecond(s) } }
            }
        }
        // Date-based frequencies take every BYHOUR, BYMINUTE and BYSECOND combination, each
        // defaulting to DTSTART's, so DAILY;BYHOUR=9,17 with an 08:30 start gives 09:30 and 17:30.
        val hours = rule.byHour.ifEmpty { listOf(start.hour) }
        val minutes = rule.byMinute.ifEmpty { listOf(start.minute) }
        val seconds = rule.bySecond.ifEmpty { listOf(start.second) }
        // BYSECOND=60 is pinned to 59 because LocalTime cannot hold a 60th second.
        return dates.flatMap { date ->
            hours.flatMap { h -> minutes.flatMap { m -> seconds.map { s -> date.atTime(LocalTime.of(h, m, minOf(s, 59))) } } }
        }
    }

    /**
     * The first non-empty part among BYYEARDAY, BYWEEKNO, BYMONTH, BYMONTHDAY and BYDAY decides
     * how the year's days are found; later parts only filter, where they are consulted at all.
     */
    private fun yearDates(rule: EventRecurrence, start: LocalDateTime, year: Int): List<LocalDate> {
        val first = LocalDate.of(year, 1, 1)
        val length = first.lengthOfYear()
        // When no BY part applies, the start's month and day repeat, and Feb 29 is skipped in
        // common years.
        return when {
            // Year days count from 1, and negatives count from the end, so -1 is Dec 31. Days
            // beyond the year, such as 366 in a common year, are dropped.
            rule.byYearDay.isNotEmpty() -> rule.byYearDay.mapNotNull { n ->
                val index = if (n > 0) n - 1 else length + n
                if (index in 0 until length) first.plusDays(index.toLong()) else null
            }.filter { monthAllowed(rule, it) && monthDayAllowed(rule, it) && weekdayAllowed(rule, it) }
            rule.byWeekNo.isNotEmpty() -> {
                val days = if (rule.byDay.isNotEmpty()) rule.byDay.map { it.day }.toSet() else setOf(start.dayOfWeek)
                // A week's days may lie in the neighbouring year, since week 1 can start in late
                // December.
                rule.byWeekNo.flatMap { n -> weekOfYear(year, n, rule.wkst) }.filter { it.dayOfWeek in days && monthAllowed(rule, it) }
            }
            // BYDAY ordinals count within each month here, so BYMONTH=11;BYDAY=4TH is November's
            // fourth Thursday.
            rule.byMonth.isNotEmpty() -> rule.byMonth.sorted().flatMap { monthDates(rule, start, YearMonth.of(year, it), true) }
            rule.byMonthDay.isNotEmpty() -> (1..12).flatMap { monthDates(rule, start, YearMonth.of(year, it), false) }
            // Without BYMONTH, BYDAY ordinals count through the whole year, so 1MO is the year's
            // first Monday.
            rule.byDay.isNotEmpty() -> weekdaysIn(first, first.plusDays(length - 1L), rule.byDay)
            else -> listOfNotNull(runCatching { LocalDate.of(year, start.month, start.dayOfMonth) }.getOrNull())
        }
    }

    /** The days of [month]: BYMONTHDAY (limited by BYDAY), else BYDAY counted in the month, else the start's day. */
    private fun monthDates(rule: EventRecurrence, start: LocalDateTime, month: YearMonth, byDayInMonth: Boolean): List<LocalDate> {
        val length = month.lengthOfMonth()
        // When neither part applies the start's day is reused, so a monthly rule from Jan 31 has
        // no February instance.
        return when {
            // Negative month days count from the end, so -1 is the last day. Days the month lacks,
            // such as 31 in April, are dropped, and BYDAY filters only by weekday.
            rule.byMonthDay.isNotEmpty() -> rule.byMonthDay.mapNotNull { n ->
                val day = if (n > 0) n else length + n + 1
                if (day in 1..length) month.atDay(day) else null
            }.filter { weekdayAllowed(rule, it) }
            rule.byDay.isNotEmpty() && byDayInMonth -> weekdaysIn(month.atDay(1), month.atEndOfMonth(), rule.byDay)
            else -> if (start.dayOfMonth <= length) listOf(month.atDay(start.dayOfMonth)) else emptyList()
        }
    }

    /** The days between [first] and [last] that BYDAY names; an ordinal counts within that span, from its end when negative. */
    private fun weekdaysIn(first: LocalDate, last: LocalDate, byDay: List<EventRecurrence.WeekdayNum>): List<LocalDate> =
        byDay.flatMap { entry ->
            val all = generateSequence(first.with(TemporalAdjusters.nextOrSame(entry.day))) { it.plusWeeks(1) }
                .takeWhile { !it.isAfter(last) }.toList()
            // Ordinal 2 takes the second match and -1 the last. In October 2024 the Fridays are 4,
            // 11, 18 and 25, so -1FR gives the 25th; 5MO in a month with four Mondays gives
            // nothing.
            when {
                entry.ordinal == 0 -> all
                entry.ordinal > 0 -> listOfNotNull(all.getOrNull(entry.ordinal - 1))
                else -> listOfNotNull(all.getOrNull(all.size + entry.ordinal))
            }
        }

    /** The seven days of week [n] of [year] (negative from the end); week 1 is the first with 4 days in the year. */
    private fun weekOfYear(year: Int, n: Int, wkst: DayOfWeek): List<LocalDate> {
        fun firstWeekStart(y: Int): LocalDate {
            // Week 1 is the WKST-started week that holds January 4.
            val jan4 = LocalDate.of(y, 1, 4)
            return jan4.with(TemporalAdjusters.previousOrSame(wkst))
        }
        val start = firstWeekStart(year)
        // 52 or 53 weeks fit before next year's week 1. For 2024 with WKST=MO, week 1 starts Jan 1
        // and the next one Dec 30, so there are 52 weeks and BYWEEKNO=53 gives nothing.
        val weeks = ChronoUnit.WEEKS.between(start, firstWeekStart(year + 1)).toInt()
        val index = if (n > 0) n - 1 else weeks + n
        if (index !in 0 until weeks) return emptyList()
        val weekStart = start.plusWeeks(index.toLong())
        return (0L until 7L).map { weekStart.plusDays(it) }
    }

    /**
     * Applies the date parts as plain filters; BYDAY ordinals are ignored here.
     */
    private fun dayAllowed(rule: EventRecurrence, day: LocalDate): Boolean =
        monthAllowed(rule, day) && monthDayAllowed(rule, day) && weekdayAllowed(rule, day) && yearDayAllowed(rule, day)

    private fun monthAllowed(rule: EventRecurrence, day: LocalDate) = rule.byMonth.isEmpty() || day.monthValue in rule.byMonth

    private fun weekdayAllowed(rule: EventRecurrence, day: LocalDate) = rule.byDay.isEmpty() || rule.byDay.any { it.day == day.dayOfWeek }

    private fun monthDayAllowed(rule: EventRecurrence, day: LocalDate): Boolean {
        if (rule.byMonthDay.isEmpty()) return true
        val length = day.lengthOfMonth()
        // A negative value counts back from the month's end, so -1 matches Feb 29 in 2024.
        return rule.byMonthDay.any { n -> (if (n > 0) n else length + n + 1) == day.dayOfMonth }
    }

    private fun yearDayAllowed(rule: EventRecurrence, day: LocalDate): Boolean {
        if (rule.byYearDay.isEmpty()) return true
        val length = day.lengthOfYear()
        return rule.byYearDay.any { n -> (if (n > 0) n else length + n + 1) == day.dayOfYear }
    }

    /** The candidates that BYSETPOS picks (all of them when there is none), in order. */
    private fun setPositions(sorted: List<LocalDateTime>, setPos: List<Int>): List<LocalDateTime> {
        // Positions index the period's distinct sorted candidates, 1 first and -1 last, and
        // out-of-range positions are skipped. MONTHLY;BYDAY=MO,TU,WE,TH,FR;BYSETPOS=-1 gives each
        // month's last weekday.
        if (setPos.isEmpty()) return sorted.distinct()
        val unique = sorted.distinct()
        return setPos.mapNotNull { n -> unique.getOrNull(if (n > 0) n - 1 else unique.size + n) }.distinct().sorted()
    }

    /** Writes a moment as RFC 5545 UTC text, e.g. "20241201T093000Z". */
    object UTCDateTimeFormat2445Formatter {
        /**
         * The formatter carries the UTC zone because an Instant has no date fields of its own to
         * format.
         */
        private val format: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'", Locale.US).withZone(ZoneOffset.UTC)

        @JvmStatic
        fun format(date: Date): String = format.format(date.toInstant())
    }

    companion object {
        @JvmField
        val UTC_TIMEZONE: TimeZone = TimeZone.getTimeZone("UTC")

        /** The most instances one expansion gives. */
        const val MAX_INSTANCES = 10_000
        /** The most periods an expansion looks through, so a rule that matches nothing still ends. */
        private const val MAX_PERIODS = 200_000L
        /** No instance is made after this year. */
        private const val LAST_YEAR = 2100
    }
}
