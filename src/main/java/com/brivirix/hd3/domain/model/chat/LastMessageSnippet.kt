/*
 * Wraps the stored snippet JSON without parsing it; of turns null or blank text into no value.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * The snippet of a room's last message, kept as the JSON it is stored in.
 */
data class LastMessageSnippet(private val json: String) {
    fun toJson(): String = json

    companion object {
        fun of(json: String?): LastMessageSnippet? = json?.takeIf { it.isNotBlank() }?.let { LastMessageSnippet(it) }
    }
}
