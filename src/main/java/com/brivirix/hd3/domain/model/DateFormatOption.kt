/*
 * Date-pattern letters; Default leaves out leading zeros, while Full pads month and day to two
 * digits.
 */
package com.brivirix.hd3.domain.model

/** How dates are shown; stored by ordinal. [monthOrDayFormat] is the date without the year. */
enum class DateFormatOption(val format: String, val monthOrDayFormat: String) {
    Default("M/d/yyyy", "M/d"),
    Full("yyyy-MM-dd", "MM-dd"),
}
