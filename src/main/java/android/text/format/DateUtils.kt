/*
 * Millisecond lengths, built by multiplying up from one second.
 */
package android.text.format

/** The desktop compat layer's DateUtils: Android's time-span constants. */
object DateUtils {
    const val SECOND_IN_MILLIS = 1000L
    const val MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60
    const val HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60
    const val DAY_IN_MILLIS = HOUR_IN_MILLIS * 24
    const val WEEK_IN_MILLIS = DAY_IN_MILLIS * 7
    /**
     * Fifty-two weeks, so a year here is 364 days, one or two days short of a calendar year.
     */
    const val YEAR_IN_MILLIS = WEEK_IN_MILLIS * 52
}
