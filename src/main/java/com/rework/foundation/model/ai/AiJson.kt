/*
 * JSON and date helpers for the AI models: create methods read fields with them, and Event.isPast
 * reads dates through parseAiDate.
 */
package com.rework.foundation.model.ai

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject

/**
 * An absent or JSON-null key gives null, where optString would give an empty string.
 */
internal fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

internal fun JSONArray?.strings(): List<String> =
    if (this == null) emptyList() else (0 until length()).map { getString(it) }

/**
 * Milliseconds of an extracted date ("2024-05-01", "2024-05-01T10:00" or with an offset); null
 * when it can't be read.
 */
internal fun parseAiDate(value: String?): Long? {
    if (value.isNullOrBlank()) return null
    // Formats are tried from most to least specific. Values without an offset are read in the
    // default zone, and a bare date is read at the start of that day.
    return runCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }
        .recoverCatching { LocalDateTime.parse(value).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }
        .recoverCatching { LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }
        .getOrNull()
}
