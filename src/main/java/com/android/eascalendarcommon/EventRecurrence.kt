/*
 * Holds one recurrence rule as an immutable value built through Builder. fromRRule fills a Builder
 * from text, build copies its lists into the rule, and toMutable copies them back out for editing.
 * toString prints the parts in a fixed order and drops defaults. equals and hashCode compare that
 * text, so two rules are equal when they print the same. UNTIL keeps its original text and form,
 * which RecurrenceProcessor reads to decide where a rule ends.
 */
package com.android.eascalendarcommon

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * One RFC 5545 recurrence rule (RRULE): its frequency, interval, end (COUNT or UNTIL) and BYxxx parts.
 * [Builder.fromRRule] parses the rule text; [toString] writes it back.
 */
class EventRecurrence private constructor(b: Builder) : ImmutableEntity<EventRecurrence.Builder> {

    /** FREQ. */
    enum class Freq { SECONDLY, MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY }

    /** The rule as Exchange ActiveSync types recurrences. */
    enum class Type { Daily, Weekly, Monthly, RelativeMonthly, Yearly, RelativeYearly, Other }

    /** A BYDAY entry: a weekday, with its ordinal in the month or year (0 for every such weekday). */
    data class WeekdayNum(val ordinal: Int, val day: DayOfWeek)

    /** Thrown when a rule can't be read. */
    class InvalidFormatException(message: String) : RuntimeException(message)

    /**
     * Null only when a Builder without FREQ is built directly; fromRRule never returns without
     * one.
     */
    val freq: Freq? = b.freq
    /** COUNT, or 0 when the rule has none. */
    val count: Int = b.count
    /** INTERVAL, or 0 when the rule has none (which means 1). */
    val interval: Int = b.interval
    /**
     * Each list is copied, so changing or reusing the Builder after build leaves this rule as it
     * was.
     */
    val bySecond: List<Int> = b.bySecond.toList()
    val byMinute: List<Int> = b.byMinute.toList()
    val byHour: List<Int> = b.byHour.toList()
    val byDay: List<WeekdayNum> = b.byDay.toList()
    val byMonthDay: List<Int> = b.byMonthDay.toList()
    val byYearDay: List<Int> = b.byYearDay.toList()
    val byWeekNo: List<Int> = b.byWeekNo.toList()
    val byMonth: List<Int> = b.byMonth.toList()
    val bySetPos: List<Int> = b.bySetPos.toList()
    val wkst: DayOfWeek = b.wkst

    /** UNTIL as written: a date, a UTC time or a local ("floating") time; null when there is none. */
    internal val untilValue: UntilValue? = b.untilValue

    /** UNTIL as a moment in UTC (a date is its midnight in UTC, a floating time is read in the default zone). */
    val until: Calendar? get() = untilValue?.toCalendar()

    /**
     * Derived from freq and byDay only. FREQ=MONTHLY;BYDAY=2TU is RelativeMonthly and
     * FREQ=MONTHLY;BYMONTHDAY=15 is Monthly. HOURLY, finer frequencies or a null freq give Other.
     */
    val type: Type
        get() = when (freq) {
            Freq.DAILY -> Type.Daily
            Freq.WEEKLY -> Type.Weekly
            Freq.MONTHLY -> if (byDay.isNotEmpty()) Type.RelativeMonthly else Type.Monthly
            Freq.YEARLY -> if (byDay.isNotEmpty()) Type.RelativeYearly else Type.Yearly
            else -> Type.Other
        }

    /**
     * Fresh mutable lists again, so edits to the returned Builder never reach this rule.
     * untilValue is shared, as it has only read-only fields.
     */
    override fun toMutable(): Builder = Builder().also {
        it.freq = freq
        it.untilValue = untilValue
        it.count = count
        it.interval = interval
        it.bySecond = bySecond.toMutableList()
        it.byMinute = byMinute.toMutableList()
        it.byHour = byHour.toMutableList()
        it.byDay = byDay.toMutableList()
        it.byMonthDay = byMonthDay.toMutableList()
        it.byYearDay = byYearDay.toMutableList()
        it.byWeekNo = byWeekNo.toMutableList()
        it.byMonth = byMonth.toMutableList()
        it.bySetPos = bySetPos.toMutableList()
        it.wkst = wkst
    }

    /** The rule as RRULE text, e.g. "FREQ=WEEKLY;COUNT=5;BYDAY=MO,WE". */
    override fun toString(): String = buildString {
        append("FREQ=").append(freq?.name ?: "")
        // UNTIL is printed from its original text, so a date-only 20241231 stays a date instead of
        // becoming a UTC time.
        untilValue?.let { append(";UNTIL=").append(it.text) }
        // Zero means absent for COUNT and INTERVAL, so neither is printed, and a parsed COUNT=0
        // disappears from the text.
        if (count > 0) append(";COUNT=").append(count)
        if (interval > 0) append(";INTERVAL=").append(interval)
        // Monday is the Builder default, so WKST=MO is dropped and FREQ=WEEKLY;WKST=MO equals
        // FREQ=WEEKLY.
        if (wkst != DayOfWeek.MONDAY) append(";WKST=").append(DAY_NAMES[wkst])
        part("BYSECOND", bySecond)
        part("BYMINUTE", byMinute)
        part("BYHOUR", byHour)
        if (byDay.isNotEmpty()) {
            // A non-zero ordinal is written without a plus sign: (2, TUESDAY) gives 2TU, (-1,
            // FRIDAY) gives -1FR, and (0, MONDAY) gives MO.
            append(";BYDAY=").append(byDay.joinToString(",") { (if (it.ordinal != 0) it.ordinal.toString() else "") + DAY_NAMES[it.day] })
        }
        part("BYMONTHDAY", byMonthDay)
        part("BYYEARDAY", byYearDay)
        part("BYWEEKNO", byWeekNo)
        part("BYMONTH", byMonth)
        part("BYSETPOS", bySetPos)
    }

    private fun StringBuilder.part(name: String, values: List<Int>) {
        if (values.isNotEmpty()) append(';').append(name).append('=').append(values.joinToString(","))
    }

    /**
     * Because parts print in a fixed order, COUNT=5;FREQ=DAILY equals FREQ=DAILY;COUNT=5. Values
     * keep their list order, though, so BYDAY=MO,WE differs from BYDAY=WE,MO.
     */
    override fun equals(other: Any?): Boolean = other is EventRecurrence && toString() == other.toString()

    override fun hashCode(): Int = toString().hashCode()

    /** UNTIL as written. */
    internal class UntilValue(val text: String, val date: LocalDate?, val utc: LocalDateTime?, val floating: LocalDateTime?) {
        // Every UntilValue built in this class sets exactly one of date, utc and floating, which
        // the non-null assertion relies on.
        fun toCalendar(): Calendar {
            val millis = when {
                // A date becomes its midnight in UTC, e.g. 20241231 gives 2024-12-31T00:00Z. A
                // floating time depends on the JVM default zone at the moment of the call.
                date != null -> date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
                utc != null -> utc.toInstant(ZoneOffset.UTC).toEpochMilli()
                else -> floating!!.atZone(TimeZone.getDefault().toZoneId()).toInstant().toEpochMilli()
            }
            return GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US).apply { timeInMillis = millis }
        }
    }

    /** Collects a rule's parts; [fromRRule] reads them from RRULE text. */
    class Builder : ImmutableEntity.Builder {
        /**
         * Null until a FREQ part is read; count and interval use 0 for absent.
         */
        var freq: Freq? = null
        internal var untilValue: UntilValue? = null
        var count: Int = 0
        var interval: Int = 0
        var bySecond: MutableList<Int> = mutableListOf()
        var byMinute: MutableList<Int> = mutableListOf()
        var byHour: MutableList<Int> = mutableListOf()
        var byDay: MutableList<WeekdayNum> = mutableListOf()
        var byMonthDay: MutableList<Int> = mutableListOf()
        var byYearDay: MutableList<Int> = mutableListOf()
        var byWeekNo: MutableList<Int> = mutableListOf()
        var byMonth: MutableList<Int> = mutableListOf()
        var bySetPos: MutableList<Int> = mutableListOf()
        var wkst: DayOfWeek = DayOfWeek.MONDAY

        /** UNTIL as a moment (written as UTC time); null removes it. */
        var until: Calendar?
            get() = untilValue?.toCalendar()
            set(value) {
                // The instant is stored both as UTC text and as the matching UTC time. It is cut
                // to whole seconds so the utc field equals what the text says, e.g. 09:30:00.250Z
                // is kept as 20241201T093000Z.
                untilValue = value?.let {
                    val utc = LocalDateTime.ofInstant(it.toInstant(), ZoneOffset.UTC).withNano(0)
                    UntilValue(utc.format(UTC_FORMAT), null, utc, null)
                }
            }

        /**
         * Reads RRULE text such as "FREQ=MONTHLY;BYDAY=2TU;COUNT=10" (an "RRULE:" prefix is allowed); unknown
         * parts are skipped.
         * @throws InvalidFormatException when a part's value can't be read or FREQ is missing
         */
        fun fromRRule(rrule: String?): Builder {
            // The text is trimmed before the case-sensitive RRULE: prefix is removed, and null is
            // refused at once.
            val text = rrule?.trim()?.removePrefix("RRULE:") ?: throw InvalidFormatException("null rule")
            var hasFreq = false
            // Parts may come in any order, and a repeated part overwrites the earlier one. Blank
            // parts, such as one after a trailing semicolon, are skipped.
            for (part in text.split(';')) {
                if (part.isBlank()) continue
                val eq = part.indexOf('=')
                // A part with no equals sign, or with one at its very start, is an error, so FREQ
                // alone fails here.
                if (eq <= 0) throw InvalidFormatException("Missing LHS in $part")
                // Names are upper-cased, so freq=daily is accepted. Values keep their case except
                // where FREQ and day codes upper-case them.
                val name = part.substring(0, eq).trim().uppercase(Locale.ROOT)
                val value = part.substring(eq + 1).trim()
                // COUNT and INTERVAL must not be negative, but 0 is accepted and later read as
                // absent. BYSECOND allows 60.
                when (name) {
                    "FREQ" -> {
                        // Freq.valueOf throws on an unknown name; runCatching turns that into the
                        // format error.
                        freq = runCatching { Freq.valueOf(value.uppercase(Locale.ROOT)) }.getOrNull()
                            ?: throw InvalidFormatException("Invalid FREQ value: $value")
                        hasFreq = true
                    }
                    "UNTIL" -> untilValue = parseUntil(value)
                    "COUNT" -> count = int(value, name).also { if (it < 0) throw InvalidFormatException("Invalid COUNT $value") }
                    "INTERVAL" -> interval = int(value, name).also { if (it < 0) throw InvalidFormatException("Invalid INTERVAL $value") }
                    "WKST" -> wkst = day(value)
                    "BYSECOND" -> bySecond = ints(value, name, 0, 60, false)
                    "BYMINUTE" -> byMinute = ints(value, name, 0, 59, false)
                    "BYHOUR" -> byHour = ints(value, name, 0, 23, false)
                    "BYDAY" -> byDay = value.split(',').map { weekdayNum(it.trim()) }.toMutableList()
                    "BYMONTHDAY" -> byMonthDay = ints(value, name, 1, 31, true)
                    "BYYEARDAY" -> byYearDay = ints(value, name, 1, 366, true)
                    "BYWEEKNO" -> byWeekNo = ints(value, name, 1, 53, true)
                    "BYMONTH" -> byMonth = ints(value, name, 1, 12, false)
                    "BYSETPOS" -> bySetPos = ints(value, name, 1, 366, true)
                }
            }
            if (!hasFreq) throw InvalidFormatException("Must specify a FREQ value")
            return this
        }

        override fun build(): EventRecurrence = EventRecurrence(this)

        private fun int(value: String, name: String): Int =
            value.toIntOrNull() ?: throw InvalidFormatException("Invalid $name value: $value")

        /**
         * Each comma-separated item may carry a plus sign. With allowNegative, its absolute value
         * is range-checked, so BYMONTHDAY=-1 passes and 0 fails, while BYHOUR=-1 fails. An empty
         * item, as in 1,,2, fails as not a number.
         */
        private fun ints(value: String, name: String, min: Int, max: Int, allowNegative: Boolean): MutableList<Int> =
            value.split(',').map { item ->
                val n = int(item.trim().removePrefix("+"), name)
                val abs = if (allowNegative) kotlin.math.abs(n) else n
                if (abs < min || abs > max) throw InvalidFormatException("$name value out of range: $item")
                n
            }.toMutableList()

        private fun weekdayNum(item: String): WeekdayNum {
            if (item.length < 2) throw InvalidFormatException("Invalid BYDAY value: $item")
            // The last two characters are the day and the rest is the ordinal: 2TU gives 2 and
            // TUESDAY, -1FR gives -1 and FRIDAY, +3MO gives 3, and MO gives 0. An explicit 0 or a
            // magnitude over 53 is refused.
            val ordinalText = item.substring(0, item.length - 2)
            val ordinal = if (ordinalText.isEmpty()) 0 else ordinalText.removePrefix("+").toIntOrNull()
                ?.takeIf { it != 0 && kotlin.math.abs(it) <= 53 } ?: throw InvalidFormatException("Invalid BYDAY value: $item")
            return WeekdayNum(ordinal, day(item.substring(item.length - 2)))
        }

        /**
         * Looks up the upper-cased code among the DAY_NAMES values, so mo and MO both give MONDAY.
         */
        private fun day(text: String): DayOfWeek =
            DAY_NAMES.entries.firstOrNull { it.value == text.uppercase(Locale.ROOT) }?.key
                ?: throw InvalidFormatException("Invalid day: $text")

        private fun parseUntil(value: String): UntilValue = try {
            when {
                // The form is chosen by shape: eight characters is a date, a trailing Z is a UTC
                // time, and anything else is a floating local time, so 20241231T235959Z is UTC.
                value.length == 8 -> UntilValue(value, LocalDate.parse(value, DATE_FORMAT), null, null)
                value.endsWith("Z") -> UntilValue(value, null, LocalDateTime.parse(value, UTC_FORMAT), null)
                else -> UntilValue(value, null, null, LocalDateTime.parse(value, LOCAL_FORMAT))
            }
        } catch (e: Exception) {
            throw InvalidFormatException("Invalid UNTIL value: $value")
        }
    }

    companion object {
        /**
         * The two-letter day codes, used both for reading and for printing rules.
         */
        internal val DAY_NAMES: Map<DayOfWeek, String> = mapOf(
            DayOfWeek.SUNDAY to "SU", DayOfWeek.MONDAY to "MO", DayOfWeek.TUESDAY to "TU", DayOfWeek.WEDNESDAY to "WE",
            DayOfWeek.THURSDAY to "TH", DayOfWeek.FRIDAY to "FR", DayOfWeek.SATURDAY to "SA",
        )
        /**
         * The date, floating and UTC forms with a literal Z; BaseRecurrenceSet reads RDATE and
         * EXDATE values with them too.
         */
        internal val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US)
        internal val LOCAL_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss", Locale.US)
        internal val UTC_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'", Locale.US)

        /** The rule in [rrule]. @throws InvalidFormatException when it can't be read */
        @JvmStatic
        fun parse(rrule: String?): EventRecurrence = Builder().fromRRule(rrule).build()
    }
}
