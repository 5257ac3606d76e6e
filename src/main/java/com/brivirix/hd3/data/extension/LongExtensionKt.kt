/*
 * Helpers for values stored as Long columns: a flag stored as 1, a Long list kept as JSON array
 * text, and a Julian day number converted to Unix milliseconds.
 */
package com.brivirix.hd3.data.extension

import org.json.JSONArray

fun Long?.toBoolean(): Boolean {
    return if (this == null) {
        false
    } else {
        // Only exactly 1 is true; 0, 2 and -1 are all false.
        this == 1L
    }
}

fun List<Long>.toSerialize(): String {
    return JSONArray().let { jsonArray ->
        forEach {
            jsonArray.put(it)
        }
        jsonArray
    }.toString()
}

fun String?.toDeserializeLongArray(): List<Long> {
    if (isNullOrBlank()) {
        return emptyList()
    }

    return JSONArray(this).let { jsonArray ->
        ArrayList<Long>().apply {
            for (i in 0 until jsonArray.length()) {
                add(jsonArray.getLong(i))
            }
        }
    }
}

fun Long.julianDayToMillis(): Long {
    val unixEpochJulianDay = 2_440_587.5
    val secondsPerDay = 86_400
    // For example, 2440588 minus 2440587.5 is 0.5 day, which is 43200 seconds, so the result is
    // 43,200,000 ms.
    val julianDaysSinceEpoch = this - unixEpochJulianDay
    val secondsSinceEpoch = julianDaysSinceEpoch * secondsPerDay
    val millisecondsInDay = (secondsSinceEpoch * 1000).toLong()
    return millisecondsInDay
}
