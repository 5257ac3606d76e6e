/*
 * Stores each member's last read message id as a JSON array of email and messageId pairs.
 */
package com.brivirix.hd3.domain.model.chat

import org.json.JSONArray
import org.json.JSONObject

/**
 * The last message a member of a room has read.
 */
data class ChatMemberLastMessageIdOfRoom(
    val email: String,
    val messageId: String
) {
    companion object {
        fun toJson(items: List<ChatMemberLastMessageIdOfRoom>): String? {
            // An empty list is stored as null, not "[]", and listOf reads null or blank back as an
            // empty list.
            if (items.isEmpty()) {
                return null
            }
            val array = JSONArray()
            items.forEach { array.put(JSONObject().put("email", it.email).put("messageId", it.messageId)) }
            return array.toString()
        }

        fun listOf(json: String?): List<ChatMemberLastMessageIdOfRoom> {
            if (json.isNullOrBlank()) {
                return emptyList()
            }
            val array = JSONArray(json)
            return (0 until array.length()).map {
                val item = array.getJSONObject(it)
                // Both keys are required, and a missing one throws.
                ChatMemberLastMessageIdOfRoom(item.getString("email"), item.getString("messageId"))
            }
        }
    }
}
