/*
 * Converts the user's feedback on an AI result to and from its stored number.
 */
package com.rework.foundation.model.ai

/**
 * The user's feedback on an AI result, stored as its number (0 none, 1 thumbs up, 2 thumbs down).
 */
enum class AiFeedBack {
    None,
    ThumbsUp,
    ThumbsDown;

    fun toLong(): Long = ordinal.toLong()

    companion object {
        // Reverses toLong; null or a number out of range, such as 5, gives None.
        @JvmStatic
        fun of(value: Long?): AiFeedBack = entries.getOrNull(value?.toInt() ?: 0) ?: None
    }
}
