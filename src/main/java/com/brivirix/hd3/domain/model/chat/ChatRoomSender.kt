/*
 * Wraps the stored sender JSON without parsing it; of turns null or blank text into no value.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * Who sent a room's last message, kept as the JSON it is stored in.
 */
data class ChatRoomSender(private val json: String) {
    fun toJson(): String = json

    companion object {
        fun of(json: String?): ChatRoomSender? = json?.takeIf { it.isNotBlank() }?.let { ChatRoomSender(it) }
    }
}
