/*
 * Abstract base for in-memory chat lists. Subclasses supply a Browser and two insert paths: one
 * from a remote item with a parent id that reports a Boolean, and one from an existing
 * TransientChatData that returns nothing.
 */
package com.brivirix.hd3.domain.chat

import android.content.Context
import com.brivirix.hd3.domain.browse.Browser
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.TransientChatData
import com.brivirix.hd3.domain.repository.ChatMemberRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * A chat list kept in memory (comments, mentions, search results) that remote chat items update.
 */
abstract class ChatBrowserRepository(
    protected val context: Context,
    protected val chatAppManager: ChatAppManager,
    protected val chatMemberRepository: ChatMemberRepository
) {
    /**
     * One change at a time, so a change never works on a list another one is replacing.
     */
    protected val dispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Returns the Browser type that Browser's companion factories build, keyed by String and
     * holding TransientChatData.
     */
    abstract fun getBrowser(): Browser<String, TransientChatData>

    abstract suspend fun insertOrUpdateItem(
        accountKey: Long,
        accountEmail: String,
        chatRoomId: Long,
        parentId: String,
        remoteItem: ChatRemoteItem
    ): Boolean

    /**
     * Takes a TransientChatData together with the remote item and, unlike insertOrUpdateItem,
     * needs no parent id.
     */
    abstract suspend fun insertByChatItem(
        accountKey: Long,
        accountEmail: String,
        chatRoomId: Long,
        chatItem: TransientChatData,
        remoteItem: ChatRemoteItem
    )
}
