/*
 * Keeps a duration as one sign and five unit counts. parse fills them from text, and millis and
 * toString read them back. The fields are public vars, so they can also be set directly before
 * reading either.
 */
package com.android.eascalendarcommon

/**
 * An RFC 5545 duration such as "P1W", "PT15M" or "-P1DT2H": weeks, days, hours, minutes and seconds with a
 * sign. [parse] reads one, also without the T before the time ("P1800S", as events store it); [millis] is
 * its length.
 */
class Duration {
    var sign: Int = 1
    var weeks: Int = 0
    var days: Int = 0
    var hours: Int = 0
    var minutes: Int = 0
    var seconds: Int = 0

    /** The length in milliseconds, negative for a negative duration. */
    val millis: Long
        get() = sign * ((weeks * 7L + days) * 86_400_000L + hours * 3_600_000L + minutes * 60_000L + seconds * 1000L)

    /**
     * Reads [text]. The fields are cleared first and set as far as the text reads correctly.
     * @return false when the text is not a duration
     */
    fun parse(text: String?): Boolean {
        sign = 1
        weeks = 0
        days = 0
        hours = 0
        minutes = 0
        seconds = 0
        // Null, blank, or text without P after an optional sign returns false, with every field
        // already zeroed.
        val s = text?.trim() ?: return false
        if (s.isEmpty()) return false
        var i = 0
        when (s[0]) {
            '-' -> { sign = -1; i++ }
            '+' -> i++
        }
        if (i >= s.length || s[i] != 'P') return false
        i++
        var number = 0
        var hasNumber = false
        // Digits build a number that the next unit letter stores; T is skipped wherever it
        // appears, and a repeated unit overwrites the earlier one. For example, P1800S sets
        // seconds to 1800, giving millis 1,800,000, and -P1DT2H gives millis -93,600,000.
        while (i < s.length) {
            val c = s[i++]
            when {
                c in '0'..'9' -> {
                    number = number * 10 + (c - '0')
                    hasNumber = true
                }
                c == 'T' -> {}
                hasNumber && c == 'W' -> weeks = number
                hasNumber && c == 'D' -> days = number
                hasNumber && c == 'H' -> hours = number
                hasNumber && c == 'M' -> minutes = number
                hasNumber && c == 'S' -> seconds = number
                else -> return false
            }
            if (c !in '0'..'9' && c != 'T') {
                number = 0
                hasNumber = false
            }
        }
        // Trailing digits with no unit, as in PT15, fail; a bare P passes as a zero duration.
        return !hasNumber
    }

    /**
     * Writes only non-zero units, without folding large counts into bigger units, so P1800S comes
     * back as PT1800S while -P1DT2H is written as read.
     */
    override fun toString(): String = buildString {
        if (sign < 0) append('-')
        append('P')
        if (weeks > 0) append(weeks).append('W')
        if (days > 0) append(days).append('D')
        if (hours > 0 || minutes > 0 || seconds > 0) {
            append('T')
            if (hours > 0) append(hours).append('H')
            if (minutes > 0) append(minutes).append('M')
            if (seconds > 0) append(seconds).append('S')
        }
        // When every unit is zero only the sign and P were written, so this yields PT0S or -PT0S.
        if (length <= 2) append("T0S")
    }
}
