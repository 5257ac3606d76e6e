/*
 * Serves a search browser built from the chat app manager. Both item-insertion overrides throw
 * NPDebug.shouldNotBeHere(), so remote chat updates must not be routed to this repository, and any
 * such call fails.
 */
package com.brivirix.hd3.data.repository

import android.content.Context

import com.brivirix.hd3.domain.browse.Browser
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.chat.ChatBrowserRepository
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.TransientChatData
import com.brivirix.hd3.domain.repository.ChatMemberRepository

class ChatSearchRepositoryImpl(
    context: Context,
    chatAppManager: ChatAppManager,
    chatMemberRepository: ChatMemberRepository
) : ChatBrowserRepository(context, chatAppManager, chatMemberRepository) {
    /**
     * Created once when the repository is built; getBrowser returns this same instance on every
     * call.
     */
    private val browser: Browser<String, TransientChatData> = Browser.createSearch(chatAppManager)

    override fun getBrowser(): Browser<String, TransientChatData> {
        return browser
    }

    override suspend fun insertOrUpdateItem(
        accountKey: Long,
        accountEmail: String,
        chatRoomId: Long,
        parentId: String,
        remoteItem: ChatRemoteItem
    ): Boolean {
        // Search results are not updated from remote items; reaching this throws.
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun insertByChatItem(
        accountKey: Long,
        accountEmail: String,
        chatRoomId: Long,
        chatItem: TransientChatData,
        remoteItem: ChatRemoteItem
    ) {
        throw NPDebug.shouldNotBeHere()
    }
}
