/*
 * Maps each time display choice to a date pattern; toFormat moves the AM/PM marker first for
 * language codes starting "ko" or "ja", so "ko-KR" gets "a h:mm".
 */
package com.brivirix.hd3.domain.model

/** How times are shown; stored by ordinal. */
enum class TimeFormatOption(val format: String) {
    Hour12("h:mm a"),
    Hour24("HH:mm");

    /** The pattern for [locale] (a language code): Korean and Japanese put the AM/PM marker first. */
    fun toFormat(locale: String): String =
        if (this == Hour12 && (locale.startsWith("ko") || locale.startsWith("ja"))) "a h:mm" else format
}
