/*
 * Works out which messages of a conversation a group action should touch and returns trimmed
 * copies of them. The invoke operator chooses one of three repository queries from the action's
 * flags and its root mailbox: all boxes of the account, one mailbox type, or only the current
 * mailbox. Along the way it may set a list of excluded mailbox types, a category-to-mailbox map
 * and a thread-view filter list. Those locals then drive a single pass that drops repeated ids,
 * copies fields into empty entities, sorts each copy into an included or an excluded list, and
 * applies the last-box rule.
 */
package com.brivirix.hd3.data.interactor.message.action.delegate

import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.MessageGroupOption
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository

class GetMessageToUpdates constructor(
    private val messageRepository: MessageRepository,
    private val mailboxRepository: MailboxRepository,
    private val categoryRepository: CategoryRepository,
    private val preferenceRepository: PreferenceRepository
) {
    /**
     * Returns false as soon as any listed type is one of these, so a single match decides the
     * whole list, and an empty list yields true; for example [1, 8] returns false when it reaches
     * 8.
     */
    fun uploadsToServer(mailboxTypes: List<Int>):  Boolean {
        mailboxTypes.forEach {
            // mailbox types whose changes are not uploaded
            when (it) {
                3,
                    4,
                    8,
                    49 -> return false
            }
        }
        return true
    }

    operator fun invoke(msg: MessageEntity, currentMailboxId: Long, groupAction: MessageGroupOption): List<MessageEntity> {
        // Collects lightweight copies of the conversation's messages the group action applies to.
        val messages = arrayListOf<MessageEntity>()
        val excludedMessages = arrayListOf<MessageEntity>()
        // Stays null unless an all-box-except branch or the virtual branch sets it; while it is
        // null no message is ever put in excludedMessages, and the final fallback to them is
        // skipped.
        var excludedBoxType: IntArray? = null
        var filterExceptedMailboxType: List<Int>? = null
        // Maps a category index to a mailbox id; when it is null or empty, each message is placed
        // by its own mailbox instead of by its categories.
        var categoryMap: Map<Long, Long>? = null
        val rootMailboxId = groupAction.rootMailboxId

        // Either flag selects the account-wide query; allActionExceptFolderType also sets the
        // excluded types below.
        val updateMessages: List<MessageEntity> = if (groupAction.allBoxAction || groupAction.allActionExceptFolderType) {

            // find accountId
            val accountId = if (rootMailboxId != null && VirtualMailbox.isVirtualMailbox(rootMailboxId)) {
                if (VirtualMailbox.isCombinedMailbox(rootMailboxId)) {
                    msg.accountKey
                } else {
                    VirtualMailbox.getVirtualMailboxAccountId(rootMailboxId)
                }
            } else {
                mailboxRepository.findAccountIdByMailboxKey(currentMailboxId)
            }
            val messages = this.messageRepository.findUpdateMessagesAllBox(accountId, msg.conversationId)
            categoryMap = categoryRepository.getCategoryAndMailboxMap(accountId, msg.isGmail)

            if (groupAction.allActionExceptFolderType) {
                // Gmail excludes one type and other accounts exclude three; the set is later
                // resolved into concrete mailbox ids.
                excludedBoxType = if (msg.isGmail) {
                    intArrayOf(4)
                } else {
                    intArrayOf (
                        4,
                        3,
                        6
                    )
                }
            }
            messages

        } else {
            if (rootMailboxId != null && VirtualMailbox.isVirtualMailbox(rootMailboxId)) {
                val accountId = if (VirtualMailbox.isCombinedMailbox(rootMailboxId)) {
                     msg.accountKey
                } else {
                     VirtualMailbox.getVirtualMailboxAccountId(rootMailboxId)
                }
                val mailboxType = VirtualMailbox.getVirtualMailboxType(rootMailboxId)

                // Only a combined virtual mailbox whose type is not 10, 9 or 52 narrows the query
                // to that type; every other virtual case queries all boxes and excludes six types
                // instead, so a combined box of type 9 reads the conversation account-wide.
                val expectedBox = if (VirtualMailbox.isCombinedMailbox(rootMailboxId) && (mailboxType != 10 &&
                                mailboxType != 9 && mailboxType != 52)) {
                    this.messageRepository.findUpdateMessagesByMailboxType(accountId, msg.conversationId, mailboxType)
                } else {
                    excludedBoxType = intArrayOf(
                        4,
                        3,
                        5,
                        13,
                        7,
                        6
                    )

                    this.messageRepository.findUpdateMessagesAllBox(accountId, msg.conversationId)
                }
                categoryMap = categoryRepository.getCategoryAndMailboxMap(accountId, msg.isGmail)
                // The thread-view filter list is only built in this virtual branch, so the
                // last-box fallback for excluded messages can only trigger here.
                filterExceptedMailboxType = getExceptedMailboxType()

                expectedBox

            } else {
                // A physical current mailbox limits the query to that box and leaves every filter
                // null, so no message is excluded.
                this.messageRepository.findUpdateMessagesCurrentBox(currentMailboxId, msg.conversationId)
            }
        }

        var lastMessage: MessageEntity? = null
        var exceptLastMessage: MessageEntity? = null

        if (updateMessages.isNotEmpty()) {
            val updateMailboxIds = arrayListOf<Long>()
            val updateMessageIds = arrayListOf<Long>()
            val excludedMailboxIds = arrayListOf<Long>()
            var excludedMailboxIdMap: Map<Long, Int>? = null

            // The excluded types become the set of mailbox ids of those types; the id-to-type map
            // is kept so the type of an excluded message's mailbox can be looked up later.
            if (excludedBoxType != null) {
                excludedMailboxIdMap = mailboxRepository.findMailboxIdAndTypeByTypes(excludedBoxType)
                val mailboxIds = excludedMailboxIdMap?.keys ?: emptyList<Long>()
                excludedMailboxIds.addAll(mailboxIds)
            }

            for (message in updateMessages) {
                // Repeated ids from the query are skipped, so each message appears at most once in
                // the result.
                if (updateMessageIds.contains(message.id)) {
                    continue
                }
                updateMessageIds.add(message.id)

                // Create empty message
                val shortMessage = messageRepository.createEmptyMessage()
                shortMessage.id = message.id
                shortMessage.accountKey = message.accountKey
                shortMessage.conversationId = message.conversationId
                shortMessage.from = message.from
                shortMessage.mailboxKey = message.mailboxKey
                shortMessage.sourceMailboxKey = message.sourceMailboxKey
                shortMessage.flagRead = message.flagRead
                shortMessage.flagSeen = message.flagSeen
                shortMessage.flagFavorite = message.flagFavorite
                shortMessage.markView = message.markView
                shortMessage.flagStartDate = message.flagStartDate
                shortMessage.flagDueDate = message.flagDueDate
                shortMessage.flagCompleteDate = message.flagCompleteDate
                shortMessage.flagViewCompleteDate = message.flagViewCompleteDate
                shortMessage.flagViewStartDate = message.flagViewStartDate
                shortMessage.flagViewEndDate = message.flagViewEndDate
                shortMessage.flagReminder = message.flagReminder
                shortMessage.categories = message.categories
                shortMessage.messageType = message.messageType
                shortMessage.flags2 = message.flags2
                shortMessage.inboxCategory = message.inboxCategory
                // When flags2 has bit value 2 set, sourceMailboxKey is used as the message's
                // mailbox; for example flags2 = 3 picks sourceMailboxKey and flags2 = 1 picks
                // mailboxKey.
                val currentMailboxId = if ((shortMessage.flags2 and 2) != 0) {
                    shortMessage.sourceMailboxKey
                } else {
                    shortMessage.mailboxKey
                }

                // The list is reused across iterations, so it must be reset for each message.
                updateMailboxIds.clear()
                // With a category map, a message's mailboxes come only from its categories that
                // map to a mailbox, so a message with no mapped category gets an empty list and
                // can never match the excluded ids.
                if (categoryMap.isNullOrEmpty()) {
                    updateMailboxIds.add(currentMailboxId)
                } else {
                    val indexes = categoryRepository.convertStringToIndexes(shortMessage.categories)

                    for (idex in indexes) {
                        val messageCategoryMailbox = categoryMap[idex.toLong()]
                        if (messageCategoryMailbox != null) {
                            updateMailboxIds.add(messageCategoryMailbox)
                        }
                    }
                }

                LogTimber.v("message to update: ${shortMessage.id}")

                // A message whose mailboxes hit any excluded id goes to excludedMessages and skips
                // the normal list; with lastBoxAction, the last such message whose mailbox type is
                // not in the thread-view filter list becomes the single-result fallback.
                if (excludedBoxType != null) {
                    val excepted = updateMailboxIds.containInMailboxes(excludedMailboxIds)
                    if (excepted) {
                        excludedMessages.add(shortMessage)
                        if (groupAction.lastBoxAction) {
                            val mailboxType = excludedMailboxIdMap!![currentMailboxId]
                            if (filterExceptedMailboxType != null && !filterExceptedMailboxType.contains(mailboxType)) {
                                exceptLastMessage = shortMessage
                            }
                        }
                        continue
                    }
                }

                messages.add(shortMessage)

                // Each included message overwrites lastMessage, so with lastBoxAction only the
                // final included message in query order survives.
                if (groupAction.lastBoxAction) {
                    lastMessage = shortMessage
                }

            }

            // An included last message wins outright and is returned as a one-element list,
            // whatever else was collected.
            if (lastMessage != null) {
                return listOf(lastMessage as MessageEntity)
            }
        }
        // Excluded messages are returned only when exclusion was active and nothing passed it, and
        // the last-box fallback, if set, replaces them with one message; for example, two messages
        // that both sit in excluded mailboxes, with lastBoxAction off, return both excluded
        // copies.
        return if (excludedBoxType != null && messages.isEmpty() && excludedMessages.isNotEmpty()) {
            exceptLastMessage?.let {
                return listOf(it)
            }
            excludedMessages
        } else {
            messages
        }
    }

    /**
     * Builds the mailbox types whose thread-view filter bit is clear; for example filter 0x0005
     * sets bit values 1 and 4, which leaves types 13 and 7 in the list.
     */
    private fun getExceptedMailboxType(): List<Int> {
        val filter = preferenceRepository.threadViewFilter
        val expectedTypes = Lists.newArrayList<Int>()
        // mailbox types not enabled in the thread view filter
        if (filter and 0x0004 == 0) {
            expectedTypes.add(5)
        }
        if (filter and 0x0001 == 0)  {
            expectedTypes.add(6)
        }
        if (filter and 0x0002 == 0) {
            expectedTypes.add(13)
        }
        if (filter and 0x0008 == 0)  {
            expectedTypes.add(7)
        }

        return expectedTypes
    }

    /**
     * True when any id of the receiver appears in mailboxs; an empty mailboxs or an empty receiver
     * gives false.
     */
    private fun List<Long>.containInMailboxes(mailboxs: List<Long>): Boolean {
        if (mailboxs.isEmpty()) {
            return false
        }

        this.forEach {
            if (mailboxs.contains(it)) {
                return true
            }
        }
        return false
    }
}
