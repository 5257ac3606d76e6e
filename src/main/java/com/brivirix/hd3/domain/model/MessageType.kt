/*
 * Entry order fixes the stored values, and of() turns an unknown number into Other; for example, 5
 * gives Other.
 */
package com.brivirix.hd3.domain.model

/** Stored by ordinal: 1 is a Gmail message, which the database triggers keep out of the bridge. */
enum class MessageType {
    Other,
    Gmail,
    Schedule;

    companion object {
        @JvmStatic
        fun of(value: Int): MessageType = entries.getOrElse(value) { Other }
    }
}
