/*
 * Drops messages the server marks deleted from the shared UID map, then deletes stored messages
 * that the map no longer holds. execute prunes remoteUidMap first and then calls deleteLocalItems,
 * which reads that map. Because of this order, a stored copy of a message flagged deleted on the
 * server becomes eligible for local deletion. The remote and local deletion counts both go to the
 * collector.
 */
package com.brivirix.hd3.data.service.imap.sync

import android.text.TextUtils
import com.google.common.collect.Lists
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.LocalMessageInfo
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.utils.mime.mail.Flag
import com.brivirix.hd3.domain.utils.mime.mail.Message

class ImapDeleteProcessor(
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val remoteUidMap: MutableMap<String, Message>,
    private val messageRepo: MessageRepository,
    private val collector: ImapLogCollector
) {
    fun execute(
        remoteMessages: Array<Message>,
        endDate: Long,
        localMessageMap: Map<String, LocalMessageInfo>,
        currentMailboxLabel: String?
    ) {
        var remoteDeleteCount = 0
        remoteMessages.forEach {
            // The map arrives as a MutableMap, so this removal also changes the map the caller
            // holds.
            if (it.isSet(Flag.DELETED)) {
                remoteDeleteCount++
                remoteUidMap.remove(it.uid)
            }
        }

        // Ids in this set are spared from deletion below. A null set spares nothing.
        val moveRetryItems = messageRepo.getMoveRetryItems(account.id, mailbox.id)
        val realDeleteCount = deleteLocalItems(endDate, localMessageMap, moveRetryItems, currentMailboxLabel)

        collector.downSyncDeleteLog(remoteDeleteCount, realDeleteCount)
    }

    private fun deleteLocalItems(
        endDate: Long,
        localMessageMap: Map<String, LocalMessageInfo>,
        moveRetryItems: Set<Long>?,
        currentMailboxLabel: String?
    ): Int {
        var realDeleteCount = 0
        // A non-empty label is wrapped in a one-element list to build the category. A null or
        // empty label passes a null category to deleteEmailItem.
        val category = when {
            TextUtils.isEmpty(currentMailboxLabel).not() -> {
                messageRepo.createGmailCategory(account.id, Lists.newArrayList(currentMailboxLabel))
            }
            else -> null
        }

        localMessageMap.values.forEach {
            // Example: with endDate 1000, an item stamped 900 is kept even if the server lacks it.
            // An item stamped 1200 whose serverId is missing from the map and whose id is not a
            // move-retry id is deleted.
            val canDeleteLocalItem = /* 네트웍으로 동기화된 Item이 아니고 antiStore에 있는 delete 대상도 아닌 경우가 실제 delete 대상 */
                (it.timeStamp >= endDate) && !remoteUidMap.containsKey(it.serverId) &&
                (moveRetryItems == null || !moveRetryItems.contains(it.id))
            if (canDeleteLocalItem) {
                messageRepo.deleteEmailItem(account.id, category, it.id, it.categories)
                realDeleteCount++
            }
        }

        // Counts only items actually removed here. execute reports this count beside the remote
        // count.
        return realDeleteCount
    }
}
