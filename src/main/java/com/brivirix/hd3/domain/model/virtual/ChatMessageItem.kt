package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity
import com.brivirix.hd3.domain.entity.ChatMemberEntity
import com.brivirix.hd3.domain.model.chat.ChatDraftStatus
import com.brivirix.hd3.domain.model.chat.ChatItemFlags
import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemSendStatus
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatReaction
import com.brivirix.hd3.domain.model.chat.ChatReply
import com.brivirix.hd3.domain.model.chat.ChatSystem
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.model.chat.MentionMember

/**
 * A chat message or comment as the chat views show it.
 */
data class ChatMessageItem(
    val rawId: Long = -1L,
    val serverId: String = "",
    val messageId: String = "",
    val chatRoomId: Long = -1L,
    val accountKey: Long = -1L,
    val sender: String = "",
    val senderMember: ChatMemberEntity? = null,
    val createTime: Long = -1L,
    val updateTime: Long = -1L,
    val content: String = "",
    val contentId: String = "",
    val messageType: ChatItemType = ChatItemType.Message,
    val system: ChatSystem? = null,
    val metaData: ChatParentMetaData? = null,
    val files: List<ChatFileEntity>? = null,
    val hasAttachment: Boolean = false,
    val linkPreview: ChatLinkPreviewEntity? = null,
    val linkPreviewUrl: LinkPreviewUrl? = null,
    val flags: ChatItemFlags = ChatItemFlags.Active,
    val status: ChatItemSendStatus = ChatItemSendStatus.Unknown,
    val draftStatus: ChatDraftStatus = ChatDraftStatus.None,
    val parentId: String = "",
    val parentType: ChatItemParentType = ChatItemParentType.Room,
    val reactions: List<ChatReaction>? = null,
    val chatReply: ChatReply? = null,
    val mentions: List<MentionMember>? = null,
    val commentCount: Int = 0
)
