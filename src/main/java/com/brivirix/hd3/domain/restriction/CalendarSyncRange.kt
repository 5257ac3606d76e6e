/*
 * Maps each calendar sync window to the int stored on an account, and maps a stored int back to a
 * window.
 */
package com.brivirix.hd3.domain.restriction

/**
 * How far back the calendar syncs, with the sync-range value an account stores.
 */
enum class CalendarSyncRange(val syncRangeStatus: Int) {
    All(0),
    TwoWeeks(4),
    OneMonth(5),
    ThreeMonths(6),
    SixMonths(7);

    /**
     * An unknown stored value such as 3 falls back to SixMonths (7).
     */
    companion object {
        /** The range stored as [value], or the default range. */
        @JvmStatic
        fun of(value: Int): CalendarSyncRange = entries.firstOrNull { it.syncRangeStatus == value } ?: SixMonths
    }
}
