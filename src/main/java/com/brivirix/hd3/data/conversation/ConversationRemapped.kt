/*
 * create groups rows in a LinkedHashMap by key, sorts each group newest first by timeStamp, and
 * merges each group into one parent through merge. Then it appends each parent, followed by its
 * children when they are asked for.
 */
package com.brivirix.hd3.data.conversation

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.SearchMode
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.model.virtual.ConversationItemType
import com.rework.foundation.model.ai.AiEmailStatusSelector

/**
 * Threads the flat message rows of a list query into conversations. Rows of one account that share
 * a conversationId form one conversation, shown by its latest message and carrying the counts and
 * flags of all its messages; a row with no conversationId stays a conversation of its own. The
 * conversations keep the order in which their first row arrives, so the query's sort holds. With
 * withThreadMessage, each conversation of more than one message is followed by its messages, newest
 * first, as child items.
 */
class ConversationRemapped(
    val account: Account?,
    val accountEmails: List<String>,
    val mailbox: MailboxEntity?,
    val mailboxId: Long,
    val searchMode: SearchMode,
    val messageFromOtherFolders: Boolean,
    val focusedInbox: FocusedInbox,
    val withThreadMessage: Boolean,
    val isUnifiedFolder: Boolean,
    val aiEmailStatusSelector: AiEmailStatusSelector,
    val useFindMailbox: Boolean,
    val domainFactory: DomainFactory
) {
    fun create(messages: List<Conversation>): List<Conversation> {
        val threads = LinkedHashMap<Any, MutableList<Conversation>>()
        for (message in messages) {
            // The row's own conversationId is used first; the id's conversationId is used only
            // when that is null.
            val conversationId = message.conversationId ?: message.id.conversationId
            // An empty id makes the row's rawId its key, so the row stays alone. The account is
            // part of the pair key, so equal ids in two accounts stay apart.
            val key: Any = if (conversationId.isEmpty()) message.id.rawId else message.accountKey to conversationId
            threads.getOrPut(key) { mutableListOf() }.add(message)
        }
        val result = ArrayList<Conversation>(threads.size)
        for (thread in threads.values) {
            // Newest first, so the first row is the one the conversation shows. The group's place
            // in the list was already fixed by its earliest-arriving row.
            val sorted = thread.sortedByDescending { it.timeStamp }
            val parent = merge(sorted)
            result.add(parent)
            if (withThreadMessage && sorted.size > 1) {
                // Every row of the group becomes a Child copy, the latest one included. A group of
                // one row gets no children.
                sorted.forEach { result.add(it.copy(id = it.id.copy(itemType = ConversationItemType.Child), isUnifiedFolder = isUnifiedFolder)) }
            }
        }
        return result
    }

    private fun merge(sorted: List<Conversation>): Conversation {
        val latest = sorted.first()
        if (sorted.size == 1) {
            // A lone row keeps its own counts and item type. Its thread ids list only itself, and
            // its unread count is 0 or 1.
            return latest.copy(isUnifiedFolder = isUnifiedFolder, threadMessageIds = listOf(latest.id.rawId), unreadCount = if (latest.read) 0 else 1)
        }
        // For example, three rows with one unread, attachments 2, 0 and 1, and priorities 1, 3 and
        // 1 give messageCount 3, unreadCount 1, read false, attachmentCount 3 and priority 3.
        // mailboxKeys lists each folder once, newest first, joined by commas.
        return latest.copy(
            id = latest.id.copy(itemType = ConversationItemType.Parent),
            messageCount = sorted.size,
            threadCount = sorted.size,
            read = sorted.all { it.read },
            flagSeen = sorted.all { it.flagSeen },
            unreadCount = sorted.count { !it.read },
            flagAttachment = sorted.any { it.flagAttachment },
            attachmentCount = sorted.sumOf { it.attachmentCount },
            flagFavorite = sorted.maxOf { it.flagFavorite },
            isFlagged = sorted.any { it.isFlagged },
            priority = sorted.maxOf { it.priority },
            hasCalendarEvent = sorted.any { it.hasCalendarEvent },
            isAssignedMe = sorted.any { it.isAssignedMe },
            mailboxKeys = sorted.map { it.mailboxKey }.distinct().joinToString(","),
            lastReplyTime = sorted.maxOf { it.lastReplyTime },
            threadMessageIds = sorted.map { it.id.rawId },
            isUnifiedFolder = isUnifiedFolder,
            latestEmail = latest
        )
    }
}
