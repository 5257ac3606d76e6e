/*
 * Holds the quoted item shown above an answer and stores it as JSON.
 */
package com.brivirix.hd3.domain.model.chat

import org.json.JSONObject

/**
 * The item a chat item answers, as much of it as is shown above the answer.
 */
data class ChatReply(
    val serverId: String,
    val sender: String,
    val content: String
) {
    fun toJson(): String = JSONObject()
        .put("serverId", serverId)
        .put("sender", sender)
        .put("content", content)
        .toString()

    companion object {
        fun of(json: String?): ChatReply? {
            if (json.isNullOrBlank()) {
                return null
            }
            val obj = JSONObject(json)
            // Missing fields read as empty strings. Null or blank text gives null, while malformed
            // JSON throws.
            return ChatReply(obj.optString("serverId"), obj.optString("sender"), obj.optString("content"))
        }
    }
}
