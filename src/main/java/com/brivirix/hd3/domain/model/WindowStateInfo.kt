/*
 * Saves and restores window placement as JSON: null coordinates or sizes are left out when written
 * and read back as null, and any parse failure gives null instead of an exception.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** Where the main window was and how big, to restore it on the same screens. */
data class WindowStateInfo(
    val x: Float?,
    val y: Float?,
    val width: Float?,
    val height: Float?,
    val maximized: Boolean = false,
) {
    fun toJson(): String = JSONObject()
        .putOpt("x", x)
        .putOpt("y", y)
        .putOpt("width", width)
        .putOpt("height", height)
        .put("maximized", maximized)
        .toString()

    companion object {
        // A key holding JSON null counts as absent; a non-numeric value throws, and fromJson turns
        // that into a null result.
        private fun JSONObject.optFloatOrNull(key: String): Float? =
            if (has(key) && !isNull(key)) getDouble(key).toFloat() else null

        @JvmStatic
        fun fromJson(json: String): WindowStateInfo? = runCatching {
            val o = JSONObject(json)
            WindowStateInfo(
                o.optFloatOrNull("x"), o.optFloatOrNull("y"), o.optFloatOrNull("width"), o.optFloatOrNull("height"),
                o.optBoolean("maximized")
            )
        }.getOrNull()
    }
}
