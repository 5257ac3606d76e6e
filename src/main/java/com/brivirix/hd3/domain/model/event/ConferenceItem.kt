/*
 * Reads an event's conference data JSON into entry points and picks one by type. Parsing accepts a
 * bare array or an object's entryPoints array. Blank input or any parse error gives an empty list.
 */
package com.brivirix.hd3.domain.model.event

import com.brivirix.hd3.domain.model.OnlineMeetingType
import org.json.JSONArray
import org.json.JSONObject

/**
 * One way into an event's online meeting, as the event's conference data (JSON: an array of entry
 * points, or an object holding one under "entryPoints") lists it.
 */
data class ConferenceItem(
    val type: EntryPointType,
    val meetingType: OnlineMeetingType?,
    val uri: String?,
    val meetingCode: String?,
    val password: String?
) {
    companion object {
        @JvmStatic
        fun toEntryPoints(json: String?): List<ConferenceItem> {
            if (json.isNullOrBlank()) return emptyList()
            return runCatching {
                val trimmed = json.trim()
                // An object without entryPoints gives an empty array, hence an empty result.
                val array = if (trimmed.startsWith("[")) JSONArray(trimmed)
                else JSONObject(trimmed).optJSONArray("entryPoints") ?: JSONArray()
                (0 until array.length()).mapNotNull { i ->
                    val o = array.getJSONObject(i)
                    // A missing key and a JSON null both read as null; any other value, a number
                    // included, becomes a string.
                    fun s(key: String): String? = if (o.isNull(key)) null else o.optString(key)
                    // The type comes from "type", else "entryPointType", matched ignoring case, so
                    // {"type":"video"} gives Video. An entry whose type is unknown or absent is
                    // dropped.
                    val type = EntryPointType.entries.firstOrNull { it.name.equals(s("type") ?: s("entryPointType"), true) }
                        ?: return@mapNotNull null
                    ConferenceItem(
                        type = type,
                        meetingType = OnlineMeetingType.entries.firstOrNull {
                            // Matched by enum name or providerId, ignoring case; no match leaves
                            // meetingType null.
                            it.name.equals(s("meetingType"), true) || it.providerId.equals(s("meetingType"), true)
                        },
                        uri = s("uri"),
                        meetingCode = s("meetingCode"),
                        password = s("password")
                    )
                }
            }.getOrDefault(emptyList())
        }

        @JvmStatic
        fun findEntryPoint(type: EntryPointType, items: List<ConferenceItem>): ConferenceItem? =
            items.firstOrNull { it.type == type }
    }
}
