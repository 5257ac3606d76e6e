/*
 * Holds a comment from the server. parentId and parentType point at the item it answers, and
 * serverId and type come from commentId and a fixed Comment.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * A comment, kept under the message or email it answers.
 */
data class ChatRemoteComment(
    val commentId: String,
    val parentId: String,
    val parentType: ChatItemParentType,
    override val clientId: String,
    override val chatRoomId: Long,
    override val sender: String,
    override val content: String,
    override val status: ChatItemFlags,
    override val createdTime: Long,
    override val updateTime: Long,
    override val previewUrl: String?,
    override val files: List<ChatRemoteFile>?,
    override val mentions: List<MentionMember>?,
    override val reactions: List<ChatReaction>?,
    override val system: ChatSystem?,
    override val chatReply: ChatReply?
) : ChatRemoteItem() {
    /**
     * Maps the comment's own id onto the shared serverId.
     */
    override val serverId: String
        get() = commentId

    /**
     * Always Comment, unlike ChatRemoteMessage, which takes its type as a value.
     */
    override val type: ChatItemType
        get() = ChatItemType.Comment
}
