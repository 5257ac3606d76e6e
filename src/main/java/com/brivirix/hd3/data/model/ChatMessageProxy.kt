/*
 * Builds mutable ChatMessageEntity snapshots from three sources: a ChatItem record, a
 * ChatRemoteMessage with the room, account and parent metadata passed alongside it, or an existing
 * ChatMessageItem. Each factory starts from a fresh instance with sentinel defaults and then
 * overwrites only the fields its source provides. Any field a source lacks keeps its default. The
 * three sources also disagree on which fields they fill: only the ChatMessageItem copy sets
 * senderMember, linkPreview and parentType.
 */
package com.brivirix.hd3.data.model

import app.rendavan.desktop.schema.ChatItem

import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity
import com.brivirix.hd3.domain.entity.ChatMemberEntity
import com.brivirix.hd3.domain.entity.ChatMessageEntity
import com.brivirix.hd3.domain.model.chat.ChatDraftStatus
import com.brivirix.hd3.domain.model.chat.ChatItemFlags
import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemSendStatus
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatReaction
import com.brivirix.hd3.domain.model.chat.ChatRemoteMessage
import com.brivirix.hd3.domain.model.chat.ChatReply
import com.brivirix.hd3.domain.model.chat.ChatSystem
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.model.chat.MentionMember
import com.brivirix.hd3.domain.model.chat.toChatMentionsDeserialize
import com.brivirix.hd3.domain.model.chat.toDeserialize
import com.brivirix.hd3.domain.model.virtual.ChatMessageItem

class ChatMessageProxy : ChatMessageEntity {
    /**
     * Defaults are sentinels for values that were never filled in: -1 for ids and times, an empty
     * string for text ids, and null for optional collections and objects.
     */
    override var rawId: Long = -1
    override var accountKey: Long = -1
    override var chatRoomId: Long = -1
    override var sender: String = ""
    override var parentId: String = ""
    override var reactions: List<ChatReaction>? = null
    override var content: String = ""
    override var messageType: ChatItemType = ChatItemType.Message
    override var createTime: Long = -1
    override var updateTime: Long = -1
    override var system: ChatSystem? = null
    override var status: ChatItemSendStatus = ChatItemSendStatus.Unknown
    override var flags: ChatItemFlags = ChatItemFlags.Active
    override var contentId: String = ""
    /**
     * This holds the server-side message id, and serverId below reads straight from it, so an
     * unset messageId makes serverId an empty string.
     */
    var messageId: String = ""
    override val serverId: String
        get() = messageId
    override var hasAttachment: Boolean = false
    override var commentCount: Int = 0
    override var linkPreviewUrl: LinkPreviewUrl? = null
    override var files: List<ChatFileEntity>? = null
    override var senderMember: ChatMemberEntity? = null
    override var metaData: ChatParentMetaData? = null
    override var mentions: List<MentionMember>? = null
    override var linkPreview: ChatLinkPreviewEntity? = null
    override var chatReply: ChatReply? = null
    override var draftStatus: ChatDraftStatus = ChatDraftStatus.None
    override var parentType: ChatItemParentType = ChatItemParentType.Room

    companion object {
        /**
         * Nullable columns fall back to the same sentinels as the field defaults, so a null
         * chatRoomId becomes -1. The files, senderMember and linkPreview fields stay null on this
         * path.
         */
        fun create(item: ChatItem): ChatMessageProxy {
            return ChatMessageProxy().apply {
                rawId = item._id
                accountKey = item.accountKey
                chatRoomId = item.chatRoomId?.toLong() ?: -1L
                sender = item.sender ?: ""
                content = item.content ?: ""
                messageId = item.messageId ?: ""
                // The stored number is used as an enum ordinal, so reordering ChatItemType entries
                // changes how existing values map. A value outside the entries range throws
                // instead of falling back, and null selects ordinal 0.
                messageType = ChatItemType.entries[item.contentType?.toInt() ?: 0]
                parentId = item.parentId ?: ""
                createTime = item.createdTime ?: -1L
                updateTime = item.updatedTime ?: -1L
                status = ChatItemSendStatus.entries[item.sendStatus?.toInt() ?: 0]
                // A missing flags value defaults to ordinal 1, not 0, so null flags resolve to the
                // second ChatItemFlags entry.
                flags = ChatItemFlags.entries[item.flags?.toInt() ?: 1]
                contentId = item.contentId ?: ""
                // Only a value that converts to exactly 1 counts as having attachments. For
                // example, 2 or null both give false.
                hasAttachment = item.hasAttachment?.toLong() == 1L
                commentCount = item.commentCount?.toInt() ?: 0
                linkPreviewUrl = item.linkPreviewUrl?.let { LinkPreviewUrl(it) }
                // draftStatus is read without a null fallback, unlike the other enum columns.
                draftStatus = ChatDraftStatus.entries[item.draftStatus.toInt()]
                reactions = toDeserialize(item.reactions)
                mentions = toChatMentionsDeserialize(item.mentions)
                system = ChatSystem.of(item.systemInfo)
                chatReply = ChatReply.of(item.chatReply)
                metaData = ChatParentMetaData.of(item.metaData)
            }
        }

        /**
         * rawId and parentId keep their sentinels and draftStatus stays None on this path. The
         * chatRoomId and accountKey arguments are also used to tag each converted file.
         */
        fun create(
            remoteItem: ChatRemoteMessage,
            chatRoomId: Long,
            accountKey: Long,
            metaData: ChatParentMetaData?,
        ): ChatMessageProxy {
            return ChatMessageProxy().apply {
                // The this. qualifier is required because the parameters share names with the
                // properties, and inside apply a bare name would resolve to the parameter.
                this.accountKey = accountKey
                this.messageId = remoteItem.messageId
                this.content = remoteItem.content
                this.chatRoomId = remoteItem.chatRoomId
                this.sender = remoteItem.sender
                // Anything received from the remote side is treated as already sent, so the send
                // status is fixed to Done.
                this.status = ChatItemSendStatus.Done
                this.flags = remoteItem.status
                this.messageType = remoteItem.type
                this.createTime = remoteItem.createdTime
                this.updateTime = remoteItem.updateTime
                this.commentCount = remoteItem.commentCount
                this.metaData = metaData
                this.contentId = remoteItem.clientId
                this.linkPreviewUrl = remoteItem.previewUrl?.let { LinkPreviewUrl(it) }
                // This is true only when files is non-null and has at least one element, so an
                // empty list gives false.
                this.hasAttachment = remoteItem.files.isNullOrEmpty().not()
                this.reactions = remoteItem.reactions
                this.system = remoteItem.system
                // The lambda's chatRoomId resolves to the function parameter rather than the
                // property set from remoteItem above.
                this.files = remoteItem.files?.map {
                    it.toChatFile(null, chatRoomId, accountKey)
                }?.toList()
                this.chatReply = remoteItem.chatReply
                this.mentions = remoteItem.mentions
            }
        }

        /**
         * This is a field-by-field copy, so list and object fields are shared with the source item
         * rather than duplicated.
         */
        fun create(chatMessageItem: ChatMessageItem): ChatMessageProxy {
            return ChatMessageProxy().apply {
                rawId = chatMessageItem.rawId
                chatRoomId = chatMessageItem.chatRoomId
                accountKey = chatMessageItem.accountKey
                sender = chatMessageItem.sender
                createTime = chatMessageItem.createTime
                updateTime = chatMessageItem.updateTime
                senderMember = chatMessageItem.senderMember
                system = chatMessageItem.system
                metaData = chatMessageItem.metaData
                files = chatMessageItem.files
                linkPreview = chatMessageItem.linkPreview
                linkPreviewUrl = chatMessageItem.linkPreviewUrl
                flags = chatMessageItem.flags
                contentId = chatMessageItem.contentId
                parentId = chatMessageItem.parentId
                reactions = chatMessageItem.reactions
                content = chatMessageItem.content
                messageType = chatMessageItem.messageType
                chatReply = chatMessageItem.chatReply
                mentions = chatMessageItem.mentions
                draftStatus = chatMessageItem.draftStatus
                status = chatMessageItem.status
                hasAttachment = chatMessageItem.hasAttachment
                commentCount = chatMessageItem.commentCount
                parentType = chatMessageItem.parentType
                messageId = chatMessageItem.messageId
            }
        }
    }
}
