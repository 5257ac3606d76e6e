/*
 * Counts the messages that lack a size, then repeatedly takes the first page of up to 100 of them.
 * For each one it asks Gmail for the minimal form to read its size estimate, and it stores the
 * sizes that came back in one batch.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Fills in the sizes of the account's stored messages that have none, from Gmail's size estimate of each,
 * a page at a time; [updateRFC822Sizes] reports progress (done, total) and stops when the callback says so.
 */
class GmailRfc822SizeHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory) {

    /** The number of sizes stored. */
    fun updateRFC822Sizes(progress: (Int, Int) -> Boolean): Int {
        val repository = domainFactory.messageRepository
        val total = repository.getCountWithoutRFC822Size(account.id)
        var done = 0
        // The callback sees (0, total) first; returning false there stops before any request.
        if (!progress(0, total)) return 0
        while (done < total) {
            // The offset is always 0. The loop ends when done reaches total, a page is empty, no
            // size in a page could be read, or the callback returns false.
            val page = repository.getMessagesWithoutRFC822Size(account.id, PAGE_SIZE, 0)
            if (page.isEmpty()) break
            val sizes = page.mapNotNull { message ->
                runCatching { gmail().users().messages().get(ME, message.serverId).setFormat("minimal").execute().sizeEstimate.toLong() }
                    .onFailure { LogTimber.tag("Gmail", account.id).w("size of %d failed: %s", message.id, it.toString()) }
                    .getOrNull()?.let { message.id to it }
            }
            if (sizes.isEmpty()) break
            repository.updateRFC822SizesBatch(sizes)
            done += sizes.size
            if (!progress(done, total)) break
        }
        return done
    }

    private companion object {
        const val PAGE_SIZE = 100
    }
}
