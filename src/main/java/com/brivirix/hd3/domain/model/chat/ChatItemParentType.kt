/*
 * Lists what a chat item can hang under and maps each parent to the item type it shows as. Room,
 * Message and Email all give Message.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * What a chat item hangs under: a room, a message, a comment, an email or a system notice.
 */
enum class ChatItemParentType {
    Room,
    Message,
    Comment,
    Email,
    System;

    /** The kind of item that a parent of this type is shown as. */
    fun toType(): ChatItemType = when (this) {
        Comment -> ChatItemType.Comment
        System -> ChatItemType.System
        Room, Message, Email -> ChatItemType.Message
    }
}
