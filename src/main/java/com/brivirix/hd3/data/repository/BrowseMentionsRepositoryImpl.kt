/*
 * Keeps a browser list of chat mentions in step with incoming remote chat items. Each
 * insertOrUpdateItem call first checks whether the item mentions the given account email,
 * case-insensitively. It then wraps the message in a TransientChatData, placing a comment under
 * its parent, and replaces, removes or appends the browser entry with the same distinctKey. When
 * the chat room is found, it then sends a Mention change notification for the account.
 * insertByChatItem is not supported here and throws.
 */
package com.brivirix.hd3.data.repository

import android.content.Context

import com.brivirix.hd3.domain.browse.Browser
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.chat.ChatBrowserRepository
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.extension.emailName
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.model.chat.ChatItemFlags
import com.brivirix.hd3.domain.model.chat.ChatRemoteComment
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.TransientChatData
import com.brivirix.hd3.domain.model.chat.TransientChatItem
import com.brivirix.hd3.domain.model.chat.TransientType
import com.brivirix.hd3.domain.model.eventbus.ChatNotifyType
import com.brivirix.hd3.domain.repository.ChatMemberRepository
import com.rework.foundation.model.browse.BrowserMode

class BrowseMentionsRepositoryImpl(
    context: Context,
    chatAppManager: ChatAppManager,
    chatMemberRepository: ChatMemberRepository,
    private val appChangeNotifier: AppChangeNotifier
) : ChatBrowserRepository(context, chatAppManager, chatMemberRepository) {
    /**
     * Resolved from chatAppManager on first use, which is the first insertOrUpdateItem call that
     * reaches the room lookup.
     */
    private val repository by lazy {
        chatAppManager.chatRepository
    }

    private val browser: Browser<String, TransientChatData> = Browser.createMentionBrowser(chatAppManager, BrowserMode.Browser)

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
        val foundItem = remoteItem.mentions?.indexOfFirst {
            it.member.emailAddress.equals(accountEmail, ignoreCase = true)
        }
        // True only for an index of zero or more; a null mentions list and -1 both give false.
        val mentionAdded = foundItem?.let {
            if (it < 0) {
                false
            } else {
                true
            }
        } ?: false

        // When the sender is not found, the name falls back to "".emailName(sender) and the avatar
        // is null.
        val member = chatMemberRepository.findMember(-1L, remoteItem.sender)

        val item: TransientChatItem = remoteItem.run {
            TransientChatItem(
                type,
                clientId ?: "",
                serverId,
                member?.name ?: "".emailName(sender),
                sender,
                member?.avatarUrl,
                createdTime,
                content,
                mentions,
                null,
                status,
                0,
                -1L
            )
        }

        // An unknown room returns false before the browser is touched or any notification is sent.
        val room = repository.getChatRoom(chatRoomId) ?: return false

        // A mentioned comment is shown under its parent message
        val (parentMessage, comments) = if (remoteItem is ChatRemoteComment) {
            // Keeps the comment's own fields but takes the parent's view type and server id, so
            // the entry stands for the parent message.
            item.copy(
                viewType = remoteItem.parentType.toType(),
                serverId = remoteItem.parentId
            ) to listOf(item)
        } else {
            item to emptyList<TransientChatItem>()
        }

        // Unread only when the room is unread and the message is newer than the last read one
        val newItem = TransientChatData(
            chatRoomId,
            room.chatRoomDisplayName ?: "",
            room.roomType,
            room.accessRole,
            room.primaryId,
            0,
            parentMessage,
            comments,
            TransientType.ChatMention,
            room.unreadFlags && (room.lastReadMessageId?.let { it < parentMessage.serverId } ?: false)
        )

        // An existing entry is replaced while it still mentions the account and is not deleted;
        // otherwise it is removed, so an edited-out mention or a deleted item leaves the list.
        val foundIndex = browser.items.indexOfFirst {
            it.distinctKey == newItem.distinctKey
        }
        if (foundIndex >= 0) {
            if (mentionAdded && remoteItem.status != ChatItemFlags.Delete) {
                browser.replace(foundIndex, newItem)
            } else {
                browser.removeItem(foundIndex)
            }
        } else {
            // Items without a mention of this account, or already deleted, are never added.
            if (mentionAdded && remoteItem.status != ChatItemFlags.Delete) {
                browser.appendItem(newItem)
            }
        }

        // Sent whenever the room exists, even if the browser was left unchanged.
        appChangeNotifier.notifyChatItemChange(
            accountKey = accountKey,
            type = ChatNotifyType.Mention
        )
        return true
    }

    override suspend fun insertByChatItem(
        accountKey: Long,
        accountEmail: String,
        chatRoomId: Long,
        chatItem: TransientChatData,
        remoteItem: ChatRemoteItem
    ) {
        // This repository does not accept chat-item inserts, so any call fails.
        throw NPDebug.shouldNotBeHere()
    }
}
