/*
 * Writes a system notice to JSON and reads it back, leaving out whatever is null. The members
 * looked up locally travel with the notice but stay outside the JSON.
 */
package com.brivirix.hd3.domain.model.chat

import com.brivirix.hd3.domain.entity.ChatMemberEntity
import org.json.JSONArray
import org.json.JSONObject

/**
 * A system notice in a chat: who did what to whom, and the files it replaced. The members are
 * looked up locally when the notice is shown.
 */
data class ChatSystem(
    val type: ChatSystemType?,
    val who: String?,
    val emails: List<String>?,
    val changes: Changes?
) {
    /**
     * Because they are declared in the body, members and whoUser are left out of equals, hashCode,
     * copy and toJson.
     */
    var members: List<ChatMemberEntity>? = null
    var whoUser: ChatMemberEntity? = null

    data class Changes(val files: List<ChatFileChange>?)

    fun toJson(): String {
        val obj = JSONObject()
        /**
         * The type is stored by name, so a renamed entry reads back from old rows as a null type.
         */
        type?.let { obj.put("type", it.name) }
        who?.let { obj.put("who", it) }
        emails?.let { obj.put("emails", JSONArray(it)) }
        /**
         * A Changes without a file list writes nothing, so it reads back as null changes.
         */
        changes?.files?.let { files ->
            val array = JSONArray()
            files.forEach {
                array.put(JSONObject().put("digest", it.digest).put("dimension", it.dimension).put("updateTime", it.updateTime))
            }
            obj.put("changes", JSONObject().put("files", array))
        }
        return obj.toString()
    }

    companion object {
        fun of(json: String?): ChatSystem? {
            if (json.isNullOrBlank()) {
                return null
            }
            val obj = JSONObject(json)
            // An unknown or missing type name gives a null type.
            val type = obj.optString("type").let { name -> ChatSystemType.entries.firstOrNull { it.name == name } }
            val emails = obj.optJSONArray("emails")?.let { array -> (0 until array.length()).map { array.getString(it) } }
            val files = obj.optJSONObject("changes")?.optJSONArray("files")?.let { array ->
                (0 until array.length()).map {
                    val file = array.getJSONObject(it)
                    // Digest is required. A missing dimension reads as null and a missing
                    // updateTime as 0.
                    ChatFileChange(file.getString("digest"), file.optString("dimension").ifEmpty { null }, file.optLong("updateTime"))
                }
            }
            return ChatSystem(type, obj.optString("who").ifEmpty { null }, emails, files?.let { Changes(it) })
        }
    }
}
