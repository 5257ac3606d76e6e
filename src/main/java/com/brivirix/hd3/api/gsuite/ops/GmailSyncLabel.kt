/*
 * sync picks a start point and gathers changes either from the history API or from a full listing.
 * It hands them to the caller, and only then stores the history id reached as the mailbox's sync
 * key, both in the repository and on the entity. The caller turns added ids into rows through
 * messages, which reads each envelope and skips ids that no longer exist. Changes merges events so
 * that the latest one wins for each id.
 */
package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.google.api.client.http.HttpResponseException
import java.math.BigInteger

/**
 * Brings one Gmail label down. The first sync lists the label's messages within the account's sync range;
 * later syncs read the mailbox's history since the history id kept as its sync key (one the server no longer
 * holds starts over with a listing). The changes go to the caller, and the new history id is kept after it.
 */
class GmailSyncLabel(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory) {

    /** What changed in a label, by Gmail message id: messages new to it, messages gone from it, read flags set. */
    class Changes {
        val added = linkedSetOf<String>()
        val deleted = linkedSetOf<String>()
        val read = linkedMapOf<String, Boolean>()

        /**
         * Adding cancels an earlier delete of the same id.
         */
        fun add(id: String) {
            deleted.remove(id)
            added.add(id)
        }

        /**
         * Deleting cancels an earlier add and read change, so an id added and then deleted within
         * one sync ends up only in deleted.
         */
        fun delete(id: String) {
            added.remove(id)
            read.remove(id)
            deleted.add(id)
        }
    }

    /**
     * Hands [mailbox]'s changes to [apply], then keeps the history id they reach as the mailbox's sync key;
     * returns 0, 3 when the sign-in was refused, 2 when Google could not be reached, or [GENERAL_FAILURE].
     */
    fun sync(mailbox: MailboxEntity, apply: (Changes) -> Unit): Int = try {
        val label = mailbox.serverId
        // A fresh sync key, or one that isn't a number, gives null and so a full listing.
        val start = if (mailbox.isInitSyncKey) null else mailbox.syncKey?.toBigIntegerOrNull()
        var changes = Changes()
        var historyId = start?.let { history(label, it, changes) }
        if (historyId == null) {
            // history may have filled changes before its 404, so the listing starts from an empty
            // set.
            changes = Changes()
            historyId = list(label, changes)
        }
        // The key is saved only after apply returns. If apply throws, the old key stays and the
        // same changes come again next time.
        apply(changes)
        val key = historyId.toString()
        domainFactory.mailboxRepository.updateSyncKey(mailbox, key, true)
        mailbox.syncKey = key
        0
    } catch (e: Exception) {
        LogTimber.tag("Gmail", account.id).w("sync of mailbox %d failed: %s", mailbox.id, e.toString())
        failureOf(e, AUTH_ERROR, CONNECTION_ERROR, GENERAL_FAILURE)
    }

    /** The envelopes of the messages [ids] as rows of [mailbox], less those deleted on the server meanwhile. */
    fun messages(ids: Collection<String>, mailbox: MailboxEntity): List<MessageEntity> = ids.mapNotNull { id ->
        try {
            readMessage(id, mailbox)
        } catch (e: HttpResponseException) {
            // Only a 404 drops the id; any other error ends the whole call.
            if (e.statusCode != 404) throw e
            null
        }
    }

    /** Lists the label's messages as added; returns the history id they stand at. */
    private fun list(label: String?, changes: Changes): BigInteger {
        // The profile's history id is read before listing, so changes made while paging are picked
        // up by the next history read rather than lost.
        val historyId = gmail().users().getProfile(ME).execute().historyId
        val request = gmail().users().messages().list(ME).setLabelIds(listOf(label)).setMaxResults(PAGE_SIZE)
        val days = account.syncRangeDays
        // With a range of 30 days the query is "newer_than:30d"; a range of 0 or less lists the
        // whole label.
        if (days > 0) request.q = "newer_than:${days}d"
        do {
            val page = request.execute()
            page.messages.orEmpty().forEach { changes.add(it.id) }
            request.pageToken = page.nextPageToken
        } while (page.nextPageToken != null)
        return historyId
    }

    /** Reads the label's history since [start] into [changes]; the history id reached, or null when [start] is too old. */
    private fun history(label: String?, start: BigInteger, changes: Changes): BigInteger? {
        val request = gmail().users().history().list(ME).setStartHistoryId(start).setLabelId(label)
        var last = start
        try {
            do {
                val page = request.execute()
                page.history.orEmpty().forEach { record ->
                    record.messagesAdded.orEmpty().forEach { if (it.message.labelIds?.contains(label) != false) changes.add(it.message.id) }
                    record.labelsAdded.orEmpty().forEach {
                        if (label in it.labelIds) changes.add(it.message.id)
                        // Gaining UNREAD marks the message unread, and losing it below marks it
                        // read. Ids already deleted in this sync get no read change.
                        if (UNREAD in it.labelIds && it.message.id !in changes.deleted) changes.read[it.message.id] = false
                    }
                    record.labelsRemoved.orEmpty().forEach {
                        if (label in it.labelIds) changes.delete(it.message.id)
                        if (UNREAD in it.labelIds && it.message.id !in changes.deleted) changes.read[it.message.id] = true
                    }
                    // Deletion from the mailbox removes the id whatever its labels.
                    record.messagesDeleted.orEmpty().forEach { changes.delete(it.message.id) }
                }
                // The last page's history id is kept; if no page gives one, the start is returned
                // unchanged.
                last = page.historyId ?: last
                request.pageToken = page.nextPageToken
            } while (page.nextPageToken != null)
        } catch (e: HttpResponseException) {
            // A 404 means the start id is older than the history Gmail keeps.
            if (e.statusCode != 404) throw e
            LogTimber.tag("Gmail", account.id).i("history of %s since %s is gone: listing it again", label, start)
            return null
        }
        return last
    }

    private companion object {
        const val PAGE_SIZE = 500L
        const val AUTH_ERROR = 3
        const val CONNECTION_ERROR = 2
        const val GENERAL_FAILURE = 65632
    }
}
