/*
 * Declares chat item lookups and edits generic in the stored item type T, found by raw id, server
 * id, client id or as a room's latest.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.ChatItemEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.model.chat.MessageWithMentions

interface ChatItemRepository<T> {
    /**
     * withFile and withMember must be given here, while findChatItemByServerId defaults both to
     * false.
     */
    fun findChatItemByRawId(chatRawId: Long, withFile: Boolean, withMember: Boolean): T?
    fun findChatItemByServerId(serverId: String, withFile: Boolean = false, withMember: Boolean = false): T?
    fun editChatItem(chatItem: T, message: String, chatFiles: List<ChatRemoteFile>)
    fun insertOrUpdateDraftChatItem(chatItem: T?, clientId: String, chatParent: ChatParent, sender: String, message: MessageWithMentions, chatFiles: List<ChatRemoteFile>, replyChatItem: ChatItemEntity?)
    fun findChatItemByClientId(chatRoomId: Long, clientId: String): T?
    fun latestChatItem(chatRoomId: Long): T?
}
