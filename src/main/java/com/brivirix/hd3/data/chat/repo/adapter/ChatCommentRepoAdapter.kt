/*
 * Maps chat comments, which hang off a parent message, to and from the shared chat repository
 * contract. Stored rows and ChatRemoteComment server items become ChatCommentProxy entities. A new
 * outgoing comment is built in memory as a Pending proxy keyed by its client id. Listing reads one
 * parent's non-draft comments through chatItemQueries.
 */
package com.brivirix.hd3.data.chat.repo.adapter

import app.rendavan.desktop.schema.ChatItem
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.ChatCommentProxy
import com.brivirix.hd3.domain.entity.ChatCommentEntity
import com.brivirix.hd3.domain.entity.ChatItemEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.entity.toChatReply
import com.brivirix.hd3.domain.model.chat.ChatDraftStatus
import com.brivirix.hd3.domain.model.chat.ChatFileParentType
import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemSendStatus
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatRemoteComment
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.model.chat.MessageWithMentions

class ChatCommentRepoAdapter(val database: RendaVanDatabase) : ChatItemRepoAdapter<ChatCommentEntity> {

    override val type: ChatFileParentType
        get() = ChatFileParentType.Comment

    private val chatItemQueries get() = database.chatItemQueries

    /**
     * Wraps one stored row; ChatCommentProxy.create maps its columns.
     */
    override fun createChatItem(cursor: ChatItem): ChatCommentEntity = ChatCommentProxy.create(cursor)

    override fun createChatItem(chatParent: ChatParent,
                                sender: String,
                                clientId: String,
                                linkPreview: LinkPreviewUrl?,
                                chatFiles: List<ChatRemoteFile>,
                                replyChatItem: ChatItemEntity?,
                                message: MessageWithMentions,
                                draftStatus: ChatDraftStatus): ChatCommentEntity {
        LogTimber.tag("rework-chat").v(">>>>> insertPendingChatComment %s", clientId)
        // The comment is only built in memory; nothing is written to the database here.
        val chatComment = ChatCommentProxy()
        chatComment.accountKey = chatParent.accountKey
        // No server id exists yet, so commentId is empty and the comment is told apart by
        // contentId, which is set to clientId below.
        chatComment.commentId = ""
        chatComment.content = message.message
        chatComment.chatRoomId = chatParent.chatRoomId
        chatComment.writer = sender
        // Device clock time in epoch milliseconds.
        chatComment.createTime = System.currentTimeMillis()
        chatComment.contentId = clientId
        chatComment.status = ChatItemSendStatus.Pending
        // The parent's serverId links the comment to its parent, and queryChatItems matches
        // parentId against the same serverId.
        chatComment.parentId = chatParent.serverId
        chatComment.parentType = chatParent.type
        chatComment.linkPreviewUrl = linkPreview
        // Null when no reply target is given; otherwise the replied item is reduced to a
        // ChatReply.
        chatComment.chatReply = replyChatItem?.toChatReply()
        chatComment.mentions = message.mentions
        chatComment.draftStatus = draftStatus

        return chatComment
    }

    /**
     * This is an unchecked cast: any ChatRemoteItem that is not a ChatRemoteComment throws
     * ClassCastException.
     */
    override fun toLocalItem(remoteItem: ChatRemoteItem,
                             chatRoomId: Long,
                             accountKey: Long,
                             metaData: ChatParentMetaData?): ChatCommentEntity
        = ChatCommentProxy.create(remoteItem as ChatRemoteComment, chatRoomId, accountKey, metaData)

    override fun queryChatItems(accountKey: Long, chatRoomId: Long, parent: ChatParent): List<ChatItem> {
        // Filters by account, room and parent serverId, and keeps only rows with draftStatus None,
        // so drafts are left out. Enum entries are compared by ordinal as a Long, so reordering
        // ChatItemParentType or ChatDraftStatus changes which rows match.
        return chatItemQueries.selectChatItems(
            accountKey = accountKey,
            chatRoomId = chatRoomId,
            parentType = ChatItemParentType.Message.ordinal.toLong(),
            draftStatus = ChatDraftStatus.None.ordinal.toLong(),
            parentId = parent.serverId
        ).executeAsList()
    }
}
