/*
 * Writes the office note login as JSON and reads it back.
 */
package com.brivirix.hd3.domain.model.officenote

import org.json.JSONObject

/**
 * The office note account the user signed in with, stored encrypted in the preferences.
 */
data class OfficeNoteLogin(val loginId: String, val serverUrl: String?) {
    fun toJson(): String = JSONObject().put("loginId", loginId).putOpt("serverUrl", serverUrl).toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): OfficeNoteLogin {
            val o = JSONObject(json)
            // A missing loginId throws. A missing or null serverUrl becomes null, which matches
            // what toJson leaves out.
            return OfficeNoteLogin(o.getString("loginId"), if (o.isNull("serverUrl")) null else o.getString("serverUrl"))
        }
    }
}
