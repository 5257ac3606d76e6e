/*
 * Holds one chat comment as a mutable ChatCommentEntity and builds it from three sources: a stored
 * ChatItem row, a remote comment plus the room and account it belongs to, or an in-memory
 * ChatMessageItem. Each factory starts from a blank instance whose fields default to -1, empty
 * strings, null or fixed enum values. It then overwrites only the fields its source carries, so a
 * default value means that source did not supply it. The server id is read through commentId, and
 * the item type is always Comment.
 */
package com.brivirix.hd3.data.model

import app.rendavan.desktop.schema.ChatItem

import com.brivirix.hd3.domain.entity.ChatCommentEntity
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
import com.brivirix.hd3.domain.model.chat.ChatRemoteComment
import com.brivirix.hd3.domain.model.chat.ChatReply
import com.brivirix.hd3.domain.model.chat.ChatSystem
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.model.chat.MentionMember
import com.brivirix.hd3.domain.model.chat.toChatMentionsDeserialize
import com.brivirix.hd3.domain.model.chat.toDeserialize
import com.brivirix.hd3.domain.model.virtual.ChatMessageItem

class ChatCommentProxy : ChatCommentEntity {

    /**
     * -1L marks an id not yet known; only the ChatItem factory assigns rawId, so the other two
     * factories leave it at -1.
     */
    override var rawId: Long = -1L
    override var accountKey: Long = -1L
    override var chatRoomId: Long = -1L
    var chatMessageRawId: Long = -1L
    var commentId: String = ""
    /**
     * Has no storage of its own: it returns commentId, so assigning commentId also changes
     * serverId.
     */
    override val serverId: String
        get() = commentId
    override var parentId: String = ""
    /**
     * Only the remote and ChatMessageItem factories overwrite this; a comment built from a
     * ChatItem keeps Message.
     */
    override var parentType: ChatItemParentType = ChatItemParentType.Message
    var writer: String = ""
    override var content: String = ""
    override var createTime: Long = -1L
    override var updateTime: Long = -1L
    override var system: ChatSystem? = null
    override var status: ChatItemSendStatus = ChatItemSendStatus.Unknown
    override var flags: ChatItemFlags = ChatItemFlags.Active
    override var contentId: String = ""
    override var hasAttachment: Boolean = false
    override var linkPreviewUrl: LinkPreviewUrl? = null
    override var files: List<ChatFileEntity>? = null
    override var senderMember: ChatMemberEntity? = null
    override var reactions: List<ChatReaction>? = null
    override var mentions: List<MentionMember>? = null
    override var linkPreview: ChatLinkPreviewEntity? = null
    override var chatReply: ChatReply? = null
    override var draftStatus: ChatDraftStatus = ChatDraftStatus.None

    /**
     * Fixed at Comment for every instance, whatever the source.
     */
    override val messageType: ChatItemType = ChatItemType.Comment

    companion object {
        /**
         * Maps a stored row: nullable text becomes an empty string and a missing number becomes
         * -1. Enum columns are looked up by ordinal, so a number outside an enum's range throws
         * IndexOutOfBoundsException. Files, sender member and link preview are not set here and
         * stay null.
         */
        fun create(item: ChatItem): ChatCommentProxy {
            return ChatCommentProxy().apply {
                rawId = item._id
                accountKey = item.accountKey
                chatRoomId = item.chatRoomId?.toLong() ?: -1
                writer = item.sender ?: ""
                content = item.content ?: ""
                commentId = item.messageId ?: ""
                parentId = item.parentId ?: ""
                createTime = item.createdTime?.toLong() ?: -1
                updateTime = item.updatedTime?.toLong() ?: -1
                // A missing sendStatus picks the first entry, while a missing flags value falls
                // back to Active's ordinal; for example, sendStatus 2 selects
                // ChatItemSendStatus.entries[2].
                status = ChatItemSendStatus.entries[item.sendStatus?.toInt() ?: 0]
                flags = ChatItemFlags.entries[item.flags?.toInt() ?: ChatItemFlags.Active.ordinal]
                contentId = item.contentId ?: ""
                // Only exactly 1 counts as true; null, 0 or any other value gives false.
                hasAttachment = item.hasAttachment == 1L
                linkPreviewUrl = item.linkPreviewUrl?.let { LinkPreviewUrl(it) }
                draftStatus = ChatDraftStatus.entries[item.draftStatus.toInt()]
                reactions = item.reactions.toDeserialize()
                mentions = item.mentions.toChatMentionsDeserialize()
                system = ChatSystem.of(item.systemInfo)
                chatReply = ChatReply.of(item.chatReply)
            }
        }

        /**
         * Maps a server comment, taking room and account from the arguments rather than from
         * remoteItem; send status is always Done and flags come from the remote status.
         */
        fun create(remoteItem: ChatRemoteComment, chatRoomId: Long, accountKey: Long, metaData: ChatParentMetaData?): ChatCommentProxy {
            return ChatCommentProxy().apply {
                this.accountKey = accountKey
                this.commentId = remoteItem.commentId
                this.content = remoteItem.content
                this.chatRoomId = chatRoomId
                this.writer = remoteItem.sender
                this.status = ChatItemSendStatus.Done
                this.flags = remoteItem.status
                this.createTime = remoteItem.createdTime
                this.updateTime = remoteItem.updateTime
                // True only when the file list exists and has at least one entry; a null or empty
                // list gives false.
                this.hasAttachment = remoteItem.files?.isNotEmpty() == true
                this.parentId = remoteItem.parentId
                this.parentType = remoteItem.parentType
                this.contentId = remoteItem.clientId ?: ""
                this.linkPreviewUrl = remoteItem.previewUrl?.let { LinkPreviewUrl(it) }
                this.reactions = remoteItem.reactions
                this.chatReply = remoteItem.chatReply
                this.mentions = remoteItem.mentions
                // Each remote file is converted with a null first argument and the room and
                // account passed in; a null list leaves files null.
                this.files = remoteItem.files?.map {
                    it.toChatFile(null, chatRoomId, accountKey)
                }?.toList()
            }
        }

        /**
         * Copies the matching fields one to one; rawId, system, draftStatus, senderMember and
         * linkPreview keep their defaults.
         */
        fun create(chatMessageItem: ChatMessageItem): ChatCommentProxy {
            return ChatCommentProxy().apply {
                this.accountKey = chatMessageItem.accountKey
                this.commentId = chatMessageItem.serverId
                this.content = chatMessageItem.content
                this.chatRoomId = chatMessageItem.chatRoomId
                this.writer = chatMessageItem.sender
                this.status = chatMessageItem.status
                this.flags = chatMessageItem.flags
                this.createTime = chatMessageItem.createTime
                this.updateTime = chatMessageItem.updateTime
                this.hasAttachment = chatMessageItem.hasAttachment
                this.parentId = chatMessageItem.parentId
                this.parentType = chatMessageItem.parentType
                this.contentId = chatMessageItem.contentId
                this.linkPreviewUrl = chatMessageItem.linkPreviewUrl
                this.reactions = chatMessageItem.reactions
                this.chatReply = chatMessageItem.chatReply
                this.mentions = chatMessageItem.mentions
                this.files = chatMessageItem.files
            }
        }
    }

}
