/*
 * Runs one Gmail query with the trimmed filter text. It reads each hit's metadata into a message
 * row of the destination mailbox, saves it, and counts the saves that return a positive result.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.SearchMessageOperation
import com.brivirix.hd3.domain.model.SearchParams

/** Searches the Gmail mailbox and stores the hits in the search mailbox; returns the number stored. */
class GmailSearchMessageHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), SearchMessageOperation {
    /**
     * Written by forceStop from another thread and read before each hit, so a stop ends the loop
     * between messages; nothing here clears it.
     */
    @Volatile
    private var stopped = false

    override fun searchMailbox(params: SearchParams, destMailboxId: Long): Int {
        val text = params.filter?.trim().orEmpty()
        val destination = domainFactory.mailboxRepository.getMailbox(destMailboxId) ?: return 0
        // An empty filter, like a missing destination mailbox, returns 0 without calling Gmail.
        if (text.isEmpty()) return 0
        return try {
            // Only the first page of at most 100 hits is read.
            val hits = gmail().users().messages().list(ME).setQ(text).setMaxResults(MAX_RESULTS).execute().messages.orEmpty()
            var stored = 0
            for (hit in hits) {
                if (stopped) break
                val message = readMessage(hit.id, destination)
                if (domainFactory.messageRepository.save(message) > 0) stored++
            }
            stored
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("search failed: %s", e.toString())
            0
        }
    }

    override fun forceStop() {
        stopped = true
    }

    private companion object {
        const val MAX_RESULTS = 100L
    }
}
