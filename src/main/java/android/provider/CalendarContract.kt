/*
 * Holds the calendar provider's authority and the hasAlarm event column name as constants.
 */
package android.provider

/** The calendar provider's contract: its authority and the event columns the code names. */
object CalendarContract {
    const val AUTHORITY = "com.android.calendar"

    object Events {
        const val HAS_ALARM = "hasAlarm"
    }
}
