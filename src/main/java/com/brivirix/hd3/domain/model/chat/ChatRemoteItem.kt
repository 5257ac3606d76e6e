/*
 * Holds the fields shared by server chat items so that messages and comments can be handled alike;
 * ChatRemoteComment and ChatRemoteMessage fill it.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * A message or a comment as the chat server reports it.
 */
sealed class ChatRemoteItem {
    /**
     * Each subclass maps this to its own id field.
     */
    abstract val serverId: String
    abstract val clientId: String
    abstract val chatRoomId: Long
    abstract val sender: String
    abstract val content: String
    abstract val type: ChatItemType
    abstract val status: ChatItemFlags
    abstract val createdTime: Long
    abstract val updateTime: Long
    abstract val previewUrl: String?
    abstract val files: List<ChatRemoteFile>?
    abstract val mentions: List<MentionMember>?
    abstract val reactions: List<ChatReaction>?
    abstract val system: ChatSystem?
    abstract val chatReply: ChatReply?
}
