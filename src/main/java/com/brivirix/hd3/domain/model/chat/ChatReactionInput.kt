/*
 * Stores the picked reactions as a JSON array of strings, keeping their order.
 */
package com.brivirix.hd3.domain.model.chat

import org.json.JSONArray

/**
 * A reaction the user can pick, kept in the order the user arranged them.
 */
data class ChatReactionInput(val reaction: String) {
    companion object {
        fun toSerialize(reactions: List<ChatReactionInput>): String =
            JSONArray().apply { reactions.forEach { put(it.reaction) } }.toString()

        /**
         * Null or blank text gives an empty list, while malformed JSON throws.
         */
        fun toDeserialize(json: String?): List<ChatReactionInput> {
            if (json.isNullOrBlank()) {
                return emptyList()
            }
            val array = JSONArray(json)
            // Each array element becomes one reaction, in array order.
            return (0 until array.length()).map { ChatReactionInput(array.getString(it)) }
        }
    }
}
