/*
 * Turns a list of picked GIGAPOD folders into a JSON array of objects with id and name, and back;
 * fromJson returns the plain list, not a path object.
 */
package com.brivirix.hd3.domain.model.cloudstorage.gigapod

import org.json.JSONArray
import org.json.JSONObject

/**
 * The path of picked GIGAPOD folders, kept as a JSON array.
 */
class GigapodPickerFolderPath(private val folders: List<GigapodPickerFolder>) {
    fun toJson(): String = JSONArray(folders.map { JSONObject().put("id", it.id).put("name", it.name) }).toString()

    companion object {
        /** An empty text gives an empty path. */
        @JvmStatic
        fun fromJson(json: String?): List<GigapodPickerFolder> {
            // Null text also gives an empty list; any other text must be a JSON array, or the
            // JSONArray constructor throws.
            if (json.isNullOrEmpty()) return emptyList()
            val array = JSONArray(json)
            // Order is kept: element i of the array becomes folder i of the list.
            return (0 until array.length()).map {
                val item = array.getJSONObject(it)
                GigapodPickerFolder(item.getString("id"), item.getString("name"))
            }
        }
    }
}
