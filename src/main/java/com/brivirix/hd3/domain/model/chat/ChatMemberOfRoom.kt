/*
 * Writes a room member as a JSON object and reads it back.
 */
package com.brivirix.hd3.domain.model.chat

import org.json.JSONObject

/**
 * A member of a room, with its role and whether it has entered the room.
 */
data class ChatMemberOfRoom(
    val email: String,
    val type: ChatMemberType,
    val status: ChatMemberStatus
) {
    fun toJson(): JSONObject = JSONObject()
        .put("email", email)
        .put("type", type.value)
        .put("status", status.value)

    companion object {
        // Email is required. A missing type or status falls back through the enums' of, giving
        // Member and Entered.
        fun of(json: JSONObject): ChatMemberOfRoom = ChatMemberOfRoom(
            json.getString("email"),
            ChatMemberType.of(json.optString("type")),
            ChatMemberStatus.of(json.optInt("status"))
        )
    }
}
