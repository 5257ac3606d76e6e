package com.brivirix.hd3.domain.model.chat

/**
 * A chat item shown in a list that is kept in memory only (comments, mentions, search).
 */
data class TransientChatItem(
    val viewType: ChatItemType,
    val clientId: String,
    val serverId: String,
    val displayName: String?,
    val senderEmail: String,
    val avatarUrl: String?,
    val createdTime: Long,
    val content: String,
    val mentions: List<MentionMember>?,
    val reactions: List<ChatReaction>?,
    val status: ChatItemFlags,
    val fileCount: Int,
    val messageId: Long
)
