package com.brivirix.hd3.domain.entity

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

/** What chat messages and comments have in common. */
interface ChatItemEntity {
    var rawId: Long
    var accountKey: Long
    var chatRoomId: Long
    var parentId: String
    var reactions: List<ChatReaction>?
    var content: String
    var createTime: Long
    var updateTime: Long
    var system: ChatSystem?
    var status: ChatItemSendStatus
    var flags: ChatItemFlags
    var contentId: String
    var hasAttachment: Boolean
    var linkPreviewUrl: LinkPreviewUrl?
    var files: List<ChatFileEntity>?
    var senderMember: ChatMemberEntity?
    var mentions: List<MentionMember>?
    var linkPreview: ChatLinkPreviewEntity?
    var chatReply: ChatReply?
    var draftStatus: ChatDraftStatus
    var parentType: ChatItemParentType
    val messageType: ChatItemType

    /** The sender's address; a message keeps it, a comment takes it from its sender member. */
    val sender: String
        get() = senderMember?.email ?: ""

    val commentCount: Int
        get() = 0

    val metaData: ChatParentMetaData?
        get() = null

    /** The id the chat server knows the item by. */
    val serverId: String
}
