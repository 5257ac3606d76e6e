/*
 * Stores the default share options as JSON. fromJson reads a missing shareWithLink as false, but
 * text that is not a JSON object throws.
 */
package com.brivirix.hd3.domain.model.officenote

import org.json.JSONObject

/**
 * How office notes are shared by default.
 */
data class OfficeNoteShareOptions(val shareWithLink: Boolean = false) {
    fun toJson(): String = JSONObject().put("shareWithLink", shareWithLink).toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): OfficeNoteShareOptions =
            OfficeNoteShareOptions(JSONObject(json).optBoolean("shareWithLink", false))
    }
}
