/*
 * Maps top-level room messages to and from the shared chat repository contract. Stored rows and
 * ChatRemoteMessage server items become ChatMessageProxy entities. An outgoing message is built in
 * memory as a Pending proxy keyed by its client id, and it takes its item type from whether files
 * are attached. Listing reads room-level rows rather than the rows under one parent.
 */
package com.brivirix.hd3.data.chat.repo.adapter

import app.rendavan.desktop.schema.ChatItem
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.ChatMessageProxy
import com.brivirix.hd3.domain.entity.ChatItemEntity
import com.brivirix.hd3.domain.entity.ChatMessageEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.entity.toChatReply
import com.brivirix.hd3.domain.model.chat.ChatDraftStatus
import com.brivirix.hd3.domain.model.chat.ChatFileParentType
import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemSendStatus
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.ChatRemoteMessage
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.model.chat.MessageWithMentions

class ChatMessageRepoAdapter(val database: RendaVanDatabase) : ChatItemRepoAdapter<ChatMessageEntity> {

    override val type: ChatFileParentType
        get() = ChatFileParentType.Message

    private val chatItemQueries get() = database.chatItemQueries

    override fun createChatItem(cursor: ChatItem): ChatMessageEntity = ChatMessageProxy.create(cursor)

    override fun createChatItem(chatParent: ChatParent,
                                sender: String,
                                clientId: String,
                                linkPreview: LinkPreviewUrl?,
                                chatFiles: List<ChatRemoteFile>,
                                replyChatItem: ChatItemEntity?,
                                message: MessageWithMentions,
                                draftStatus: ChatDraftStatus): ChatMessageEntity {
        // The message is only built in memory; nothing is written to the database here.
        val chatMessage = ChatMessageProxy()
        chatMessage.accountKey = chatParent.accountKey
        // Empty until a server id exists; contentId, set to clientId, identifies the pending
        // message.
        chatMessage.messageId = ""
        chatMessage.content = message.message
        chatMessage.chatRoomId = chatParent.chatRoomId
        chatMessage.sender = sender
        // Any attachment makes the item a File. For example, two entries in chatFiles give File,
        // and an empty list gives Message.
        val messageType = if (chatFiles.isEmpty()) ChatItemType.Message else ChatItemType.File
        chatMessage.messageType = messageType
        chatMessage.createTime = System.currentTimeMillis()
        chatMessage.contentId = clientId
        // Pending marks the message as not yet confirmed sent.
        chatMessage.status = ChatItemSendStatus.Pending
        chatMessage.linkPreviewUrl = linkPreview
        chatMessage.chatReply = replyChatItem?.toChatReply()
        chatMessage.mentions = message.mentions
        chatMessage.draftStatus = draftStatus

        return chatMessage
    }

    override fun queryChatItems(accountKey: Long, chatRoomId: Long, parent: ChatParent): List<ChatItem> {
        // Matches only rows whose parentId is null and whose draftStatus is None, so the result is
        // the room's non-draft top-level messages whatever parent is passed. Enum entries are
        // compared by ordinal as a Long, so reordering ChatItemParentType or ChatDraftStatus
        // changes which rows match.
        return chatItemQueries.selectChatItems(
            accountKey = accountKey,
            chatRoomId = chatRoomId,
            parentType = ChatItemParentType.Room.ordinal.toLong(),
            draftStatus = ChatDraftStatus.None.ordinal.toLong(),
            parentId = null
        ).executeAsList()
    }

    /**
     * This is an unchecked cast: any ChatRemoteItem that is not a ChatRemoteMessage throws
     * ClassCastException.
     */
    override fun toLocalItem(remoteItem: ChatRemoteItem,
                             chatRoomId: Long,
                             accountKey: Long,
                             metaData: ChatParentMetaData?): ChatMessageEntity =
        ChatMessageProxy.create(remoteItem as ChatRemoteMessage, chatRoomId, accountKey, metaData)
}
