/*
 * Defines what each chat adapter supplies so that repository code can treat messages and comments
 * alike: mapping a stored row, building an unsent local item, converting a server item, and
 * listing stored rows for a parent.
 */
package com.brivirix.hd3.data.chat.repo.adapter

import app.rendavan.desktop.schema.ChatItem
import com.brivirix.hd3.domain.entity.ChatItemEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.model.chat.ChatDraftStatus
import com.brivirix.hd3.domain.model.chat.ChatFileParentType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.model.chat.MessageWithMentions

interface ChatItemRepoAdapter<T: ChatItemEntity> {
    /**
     * Tells which parent kind the adapter serves; the adapters shown return Message or Comment.
     */
    val type: ChatFileParentType
    fun createChatItem(cursor: ChatItem): T
    fun createChatItem(chatParent: ChatParent,
                       sender: String,
                       clientId: String,
                       previewUrl: LinkPreviewUrl?,
                       chatFiles: List<ChatRemoteFile>,
                       replyChatItem: ChatItemEntity?,
                       message: MessageWithMentions,
                       draftStatus: ChatDraftStatus): T
    /**
     * The shown implementations cast remoteItem to their own remote type, so callers must pick the
     * adapter that matches the item's kind.
     */
    fun toLocalItem(remoteItem: ChatRemoteItem,
                    chatRoomId: Long,
                    accountKey: Long,
                    metaData: ChatParentMetaData?): T
    fun queryChatItems(accountKey: Long, chatRoomId: Long, parent: ChatParent): List<ChatItem>
}
