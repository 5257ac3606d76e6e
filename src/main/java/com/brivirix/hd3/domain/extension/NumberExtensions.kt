/*
 * Formats byte counts and colours as text; sizes use Locale.US, so the decimal point is always a
 * dot.
 */
package com.brivirix.hd3.domain.extension

import java.util.Locale

private val SIZE_UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

/** This many bytes for people to read: "512 B", "1.5 KB", "23.4 MB" … */
fun Long.prettySize(): String {
    if (this < 1024) return "$this B"
    var value = this.toDouble()
    var unit = 0
    // Stops dividing at TB, e.g. 1536 gives "1.5 KB", and anything larger stays in TB.
    while (value >= 1024 && unit < SIZE_UNITS.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.1f %s", value, SIZE_UNITS[unit])
}

/** This colour as "#RRGGBB", without its alpha. */
fun Int.toHexColor(): String = String.format("#%06X", this and 0xFFFFFF)
