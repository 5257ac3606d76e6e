/*
 * The private constructor leaves createAllOption as the only way to build one, carrying the given
 * share flags.
 */
package com.brivirix.hd3.domain.model

/** Which calendars a wipe or restore covers; the all-option carries the share flags to include. */
class CalendarWipeOption private constructor(val shareFlags: Int) {
    companion object {
        @JvmStatic
        fun createAllOption(shareFlags: Int): CalendarWipeOption = CalendarWipeOption(shareFlags)
    }
}
