/*
 * Builds chat repositories from one shared set of dependencies given at construction. The two item
 * repositories differ only in the adapter passed in, one for comments and one for messages, while
 * the file, member and link preview repositories are the same for both. The browse and search
 * repositories are built per call around a caller-supplied ChatAppManager. Every create call
 * returns a new instance and keeps no reference to it.
 */
package com.brivirix.hd3.data.chat

import android.content.Context

import com.brivirix.hd3.data.chat.repo.ChatItemRepositoryImpl
import com.brivirix.hd3.data.chat.repo.adapter.ChatCommentRepoAdapter
import com.brivirix.hd3.data.chat.repo.adapter.ChatMessageRepoAdapter
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.repository.BrowseCommentsRepositoryImpl
import com.brivirix.hd3.data.repository.BrowseMentionsRepositoryImpl
import com.brivirix.hd3.data.repository.ChatSearchRepositoryImpl
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.chat.ChatBrowserRepository
import com.brivirix.hd3.domain.chat.ChatRepoFactory
import com.brivirix.hd3.domain.entity.ChatCommentEntity
import com.brivirix.hd3.domain.entity.ChatMessageEntity
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.repository.ChatFileRepository
import com.brivirix.hd3.domain.repository.ChatItemRepository
import com.brivirix.hd3.domain.repository.ChatLinkPreviewRepository
import com.brivirix.hd3.domain.repository.ChatMemberRepository

/**
 * The database and file repository go only to the item repositories, and the change notifier goes
 * only to the two browse repositories.
 */
class ChatRepoFactoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase,
    private val chatFileRepository: ChatFileRepository,
    private val chatMemberRepository: ChatMemberRepository,
    private val previewLinkRepository: ChatLinkPreviewRepository,
    private val chatMessageRepoAdapter: ChatMessageRepoAdapter,
    private val chatCommentRepoAdapter: ChatCommentRepoAdapter,
    private val appChangeNotifier: AppChangeNotifier,
) : ChatRepoFactory {

    /**
     * Same arguments as createChatMessageRepository except chatCommentRepoAdapter, which fixes the
     * entity type to ChatCommentEntity.
     */
    override fun createChatCommentRepository(): ChatItemRepository<ChatCommentEntity> {
        return ChatItemRepositoryImpl(context, database, chatCommentRepoAdapter, chatFileRepository, chatMemberRepository, previewLinkRepository)
    }

    override fun createChatMessageRepository(): ChatItemRepository<ChatMessageEntity> {
        return ChatItemRepositoryImpl(context, database, chatMessageRepoAdapter, chatFileRepository, chatMemberRepository, previewLinkRepository)
    }

    override fun createBrowseCommentsRepository(chatAppManager: ChatAppManager): ChatBrowserRepository {
        return BrowseCommentsRepositoryImpl(context, chatAppManager, chatMemberRepository, appChangeNotifier)
    }

    override fun createBrowseMentionsRepository(chatAppManager: ChatAppManager): ChatBrowserRepository {
        return BrowseMentionsRepositoryImpl(context, chatAppManager, chatMemberRepository, appChangeNotifier)
    }

    /**
     * Unlike the two browse repositories, the search repository is not given appChangeNotifier.
     */
    override fun createChatSearchRepository(chatAppManager: ChatAppManager): ChatBrowserRepository {
        return ChatSearchRepositoryImpl(context, chatAppManager, chatMemberRepository)
    }
}
