/*
 * Keeps comment threads in a comment browser up to date with remote chat events, with one browser
 * entry per parent message in a chat room. insertOrUpdateItem finds the entry by room id and
 * parent server id. It then deletes, replaces or appends one comment in a fresh copy of that
 * entry's comment list and puts the entry back at the same position. insertByChatItem adds a whole
 * thread entry only when none exists yet for that room and parent. Both paths call refreshUi with
 * the Comment type after handling an event for a found or new entry.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import com.brivirix.hd3.domain.browse.Browser
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.chat.ChatBrowserRepository
import com.brivirix.hd3.domain.extension.emailName
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.model.chat.ChatItemFlags
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.TransientChatData
import com.brivirix.hd3.domain.model.chat.TransientChatItem
import com.brivirix.hd3.domain.model.eventbus.ChatNotifyType
import com.brivirix.hd3.domain.repository.ChatMemberRepository
import com.rework.foundation.model.browse.BrowserMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BrowseCommentsRepositoryImpl(
    context: Context,
    chatAppManager: ChatAppManager,
    chatMemberRepository: ChatMemberRepository,
    private val appChangeNotifier: AppChangeNotifier,
) : ChatBrowserRepository(context, chatAppManager, chatMemberRepository) {
    /**
     * The browser is created once per repository instance, so every call here reads and replaces
     * entries in the same browser.
     */
    private val browser = Browser.createCommentBrowser(chatAppManager, BrowserMode.Browser)

    override fun getBrowser(): Browser<String, TransientChatData> = browser

    override suspend fun insertOrUpdateItem(
        accountKey: Long,
        accountEmail: String,
        chatRoomId: Long,
        parentId: String,
        remoteItem: ChatRemoteItem
    ): Boolean = withContext(dispatcher) {
        // The snapshot gives a fixed list to search, and the index found in it is later passed to
        // browser.replace.
        val currentList = browser.items.toList()
        val index = currentList.indexOfFirst {
            it.chatRoomId == chatRoomId && parentId == it.parentMessage.serverId
        }

        // When no thread for this room and parent is loaded, the event is dropped, no refresh is
        // sent and false is returned.
        if (index >= 0) {
            val data = currentList[index]
            if (remoteItem.status == ChatItemFlags.Delete) {
                var currentComments = data.comments
                val newList = currentComments.toMutableList()
                // removeIf drops every comment with the deleted server id. If none matches, the
                // entry is left as is, but refreshUi still runs and true is still returned.
                val removed = newList.removeIf {
                    it.serverId == remoteItem.serverId
                }
                if (removed) {
                    data.comments = newList
                    browser.replace(index, data)
                }
            } else {
                // If no member is found, the display name comes from the sender email and the
                // avatar is null.
                val sender = chatMemberRepository.findMember(accountKey, remoteItem.sender)
                val item = TransientChatItem(
                    viewType = remoteItem.type,
                    clientId = remoteItem.clientId ?: "",
                    serverId = remoteItem.serverId,
                    displayName = sender?.name ?: emailName("", remoteItem.sender),
                    senderEmail = remoteItem.sender,
                    avatarUrl = sender?.avatarUrl,
                    createdTime = remoteItem.createdTime,
                    content = remoteItem.content,
                    mentions = remoteItem.mentions,
                    reactions = remoteItem.reactions,
                    status = remoteItem.status,
                    fileCount = remoteItem.files?.size ?: 0,
                    messageId = -1
                )

                var currentComments = data.comments
                val newList = currentComments.toMutableList()

                // Matching uses the server id only, and if several comments share it, just the
                // first is replaced.
                val existItem =
                    data.comments.firstOrNull { it.serverId == remoteItem.serverId }
                if (existItem != null) {
                    val removeIndex = data.comments.indexOfFirst {
                        it.serverId == remoteItem.serverId
                    }
                    // Replacing at the found index keeps an updated comment in its place
                    // in the list, so an edit does not move it after comments that came later.
                    newList[removeIndex] = item
                } else {
                    // A comment not yet in the list goes to the end, for example [a, b] becomes
                    // [a, b, d].
                    newList.add(item)
                }

                data.comments = newList
                browser.replace(index, data)
            }

            refreshUi(accountKey)
            true
        } else {
            false
        }
    }

    override suspend fun insertByChatItem(
        accountKey: Long,
        accountEmail: String,
        chatRoomId: Long,
        chatItem: TransientChatData,
        remoteItem: ChatRemoteItem
    ) {
        // The work runs in a new scope and is not awaited, so this function returns before the
        // lookup and append happen.
        CoroutineScope(dispatcher).launch {
            val currentList = browser.items.toList()
            val index = currentList.indexOfFirst {
                it.chatRoomId == chatRoomId && chatItem.parentMessage.serverId == it.parentMessage.serverId
            }
            // An existing entry for the same room and parent is kept unchanged, and remoteItem is
            // not used on this path.
            if (index < 0) {
                val data = chatItem
                browser.appendItem(data)
                refreshUi(accountKey)
            }
        }
    }

    private fun refreshUi(accountKey: Long) {
        appChangeNotifier.notifyChatItemChange(
            accountKey, ChatNotifyType.Comment
        )
    }
}
