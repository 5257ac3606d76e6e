/*
 * Holds a message from the server with its comment count; serverId comes from messageId.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * Unlike a comment, the item type is passed in, so a message can carry any ChatItemType.
 */
data class ChatRemoteMessage(
    val messageId: String,
    override val clientId: String,
    override val chatRoomId: Long,
    override val sender: String,
    override val content: String,
    override val type: ChatItemType,
    override val status: ChatItemFlags,
    override val createdTime: Long,
    override val updateTime: Long,
    val commentCount: Int,
    override val previewUrl: String?,
    override val files: List<ChatRemoteFile>?,
    override val mentions: List<MentionMember>?,
    override val reactions: List<ChatReaction>?,
    override val system: ChatSystem?,
    override val chatReply: ChatReply?
) : ChatRemoteItem() {
    /**
     * Maps messageId onto the shared serverId.
     */
    override val serverId: String
        get() = messageId
}
