/*
 * Wraps the stored JSON without parsing it; create turns null or blank text into no value.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * The room the user had open last, kept as the JSON it is stored in.
 */
data class ChatRoomMeta(private val json: String) {
    fun toJson(): String = json

    companion object {
        fun create(json: String?): ChatRoomMeta? = json?.takeIf { it.isNotBlank() }?.let { ChatRoomMeta(it) }
    }
}
