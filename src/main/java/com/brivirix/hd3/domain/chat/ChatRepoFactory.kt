/*
 * Builds the two chat item repositories and the three in-memory browse repositories. The item
 * repositories need no arguments, while each browse repository takes the ChatAppManager it will
 * keep, as ChatBrowserRepository's constructor requires.
 */
package com.brivirix.hd3.domain.chat

import com.brivirix.hd3.domain.entity.ChatCommentEntity
import com.brivirix.hd3.domain.entity.ChatMessageEntity
import com.brivirix.hd3.domain.repository.ChatItemRepository

interface ChatRepoFactory {
    fun createChatCommentRepository(): ChatItemRepository<ChatCommentEntity>
    fun createChatMessageRepository(): ChatItemRepository<ChatMessageEntity>
    fun createBrowseCommentsRepository(chatAppManager: ChatAppManager): ChatBrowserRepository
    fun createBrowseMentionsRepository(chatAppManager: ChatAppManager): ChatBrowserRepository
    fun createChatSearchRepository(chatAppManager: ChatAppManager): ChatBrowserRepository
}
