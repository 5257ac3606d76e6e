/*
 * Runs Graph focused-inbox metadata sync for one mailbox in three phases: beginSync first, then
 * progressSync calls, then endSync. Each phase runs a fresh GraphMetaEmailOperation bounded by a
 * maxLoop value. beginSync first resets the mailbox's eTag and next page token whenever the sync
 * range has changed. The enableLoopSync flag carries state between phases, and once a pass returns
 * 0 the later phases do nothing. fillFocusedInfo copies the stored focused flags onto message
 * entities.
 */
package com.brivirix.hd3.data.focused

import android.content.Context

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.graph.ops.GraphMetaEmailOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.exception.SyncRangeChangeException
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager
import com.brivirix.hd3.domain.model.focused.InboxClassify

class GraphFocusedInboxSyncManager(
    val context: Context,
    val account: AccountEntity,
    val mailbox: MailboxEntity,
    val commandAlarm: CommandAlarm,
    val domainFactory: DomainFactory,
) : FocusedInboxSyncManager {
    /**
     * Starts as true and is switched off by executeSync after a pass returns 0, which turns
     * progressSync and endSync into no-ops.
     */
    private var enableLoopSync = true
    override var isNeedToSync = false
        private set

    private val graphMetaRepository = domainFactory.graphMetaRepository
    private val mailboxRepository = domainFactory.mailboxRepository

    override val isSupport: Boolean = true

    override fun beginSync(): Int {
        var syncLookback = mailbox.syncLookback

        // A mailbox lookback of 0 falls back to the account's lookback, so the range check always
        // compares against a concrete value.
        if (syncLookback == 0) {
            syncLookback = account.syncLookback
        }

        try {
            // When the range has changed, checkLastSyncLookback throws SyncRangeChangeException.
            // The catch then stores the new lookback and clears eTag and nextPageToken in both the
            // repository and this mailbox object. The in-memory copy has to be cleared too,
            // because performSync passes this same object to the operation.
            mailboxRepository.checkLastSyncLookback(account, mailbox, mailbox.eTag, syncLookback)
        } catch (e: SyncRangeChangeException) {
            // clear etag
            LogTimber.i("Changed sync range [Graph] : accountId=${mailbox.accountKey}, mailboxId=${mailbox.id}],"
                    + " syncLookback=${syncLookback}, lastSyncLookback=${mailbox.lastSyncLookback}")
            mailbox.lastSyncLookback = syncLookback
            mailboxRepository.updateLastSyncLookback(mailbox, syncLookback)
            mailboxRepository.updateEtagAndNextPageToken(mailbox, null, null)
            mailbox.eTag = null
            mailbox.nextPageToken = null
        }

        // The first pass is limited to a maxLoop of 1, and later passes continue through
        // progressSync and endSync.
        return executeSync(1)
    }

    override fun inboxClassify(sender: Set<String>): Map<String, InboxClassify> {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * A pass result of 0 disables further passes and a result of 1 keeps them enabled, and both
     * are reported to the caller as 0. Any other code is returned unchanged and leaves
     * enableLoopSync as it was.
     */
    private fun executeSync(maxLoop: Int): Int {
        val result = performSync(maxLoop)
        when (result) {
            0 -> {
                enableLoopSync = false
                return 0
            }

            1 -> {
                enableLoopSync = true
                return 0
            }
        }

        return result
    }

    override fun progressSync(): Int {
        if (!enableLoopSync) {
            return 0
        }

        // Each progressSync call runs a pass of up to 3 loops, but only while the previous pass
        // reported 1.
        return executeSync(3)
    }

    override fun endSync(): Int {
        if (!enableLoopSync) {
            return 0
        }

        // endSync makes one last pass with a maxLoop of -1, unless an earlier pass already
        // returned 0.
        return executeSync(-1)
    }

    fun performSync(maxLoop: Int): Int {
        val operation = GraphMetaEmailOperation(context, account, commandAlarm, domainFactory)
        return operation.execute(mailbox, maxLoop)
    }

    override fun fillFocusedInfo(messages: List<MessageEntity>) {
        // Messages are matched to metadata by internetMessageId, using the first matching item. A
        // message with no match gets focusedInbox false and metaGraphKey -1L, and the lookup scans
        // the metadata list once per message.
        val metas = graphMetaRepository.findItemsByInternetMessageIds(mailbox, messages)
        messages.forEach { message ->
            val item = metas.firstOrNull { it.internetMessageId == message.messageId }
            message.focusedInbox = item?.focused ?: false
            message.metaGraphKey = item?.id ?: -1L
        }
    }
}
