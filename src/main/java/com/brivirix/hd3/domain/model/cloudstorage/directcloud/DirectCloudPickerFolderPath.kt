/*
 * Writes the picked folder path as a JSON array of node and name objects; fromJson returns the
 * plain folder list.
 */
package com.brivirix.hd3.domain.model.cloudstorage.directcloud

import org.json.JSONArray
import org.json.JSONObject

/**
 * The path of picked DirectCloud folders, kept as a JSON array.
 */
class DirectCloudPickerFolderPath(private val folders: List<DirectCloudPickerFolder>) {
    fun toJson(): String = JSONArray(folders.map { JSONObject().put("node", it.node).put("name", it.name) }).toString()

    companion object {
        /** An empty text gives an empty path. */
        @JvmStatic
        fun fromJson(json: String?): List<DirectCloudPickerFolder> {
            // Null also reads as empty, but whitespace-only text reaches the parser and throws.
            if (json.isNullOrEmpty()) return emptyList()
            val array = JSONArray(json)
            return (0 until array.length()).map {
                val item = array.getJSONObject(it)
                // Both keys are required for each folder.
                DirectCloudPickerFolder(item.getString("node"), item.getString("name"))
            }
        }
    }
}
