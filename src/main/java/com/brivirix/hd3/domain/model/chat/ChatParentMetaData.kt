/*
 * Wraps the stored parent JSON without parsing it; of maps null or blank text to no value.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * What the server tells of a chat item's parent, kept as the JSON it is stored in.
 */
data class ChatParentMetaData(private val json: String) {
    fun toJson(): String = json

    companion object {
        fun of(json: String?): ChatParentMetaData? = json?.takeIf { it.isNotBlank() }?.let { ChatParentMetaData(it) }
    }
}
