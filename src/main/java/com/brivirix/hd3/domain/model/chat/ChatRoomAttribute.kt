/*
 * Gives each room attribute its own bit, so several of them can combine in one mask.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * Bits of a room's attribute mask.
 */
enum class ChatRoomAttribute(val value: Int) {
    Mute(0x01),
    System(0x02),
    Favorite(0x04),
    Private(0x08)
}
