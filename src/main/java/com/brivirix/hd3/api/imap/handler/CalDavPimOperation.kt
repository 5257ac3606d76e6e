/*
 * Moves PIM items between DAV collections for one account, driven by the move rows the pim move
 * repository holds for a mailbox kind. Each item is put at the destination href and only then
 * deleted at the source. The repository is told afterwards which move ids succeeded and which
 * failed, and the caller gets the folder keys to sync.
 */
package com.brivirix.hd3.api.imap.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Carries out the pending moves of PIM items between DAV collections: each item is read from its
 * source collection, stored in the destination and deleted from the source.
 */
class CalDavPimOperation(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    private val client = CalDavClient(domainFactory, account)

    /** Moves the pending items of a mailbox kind; returns the mailboxes that changed and need a sync. */
    fun upsync(mailboxKind: Int): List<Long> {
        val repository = domainFactory.pimMoveRepository
        // A null list from the repository is treated as no pending moves.
        val moves = repository.getMoves(account.id, mailboxKind).orEmpty()
        if (moves.isEmpty()) return emptyList()
        val done = ArrayList<Long>()
        val failed = ArrayList<Long>()
        // A set, so a folder touched by several moves is listed once, in first-seen order: moves A
        // to B and B to C give A, B, C.
        val changed = LinkedHashSet<Long>()
        for (move in moves) {
            try {
                val source = client.resolve(resourceHref(move.srcFolderServerId ?: "", move.serverId ?: ""))
                val item = client.get(source)
                // An item the get no longer finds is still counted as done, and its folders as
                // changed.
                if (item != null) {
                    val target = client.resolve(resourceHref(move.dstFolderServerId, source.substringAfterLast('/')))
                    client.put(target, item.first, null)
                    // The delete follows the put, so a failed put leaves the source untouched and
                    // the move is reported failed.
                    client.delete(source)
                }
                done.add(move.lastId)
                changed.add(move.srcFolderKey)
                changed.add(move.dstFolderKey)
            } catch (e: Exception) {
                LogTimber.tag(TAG, account.id).w("PIM move of %d failed: %s", move.itemKey, e.toString())
                failed.add(move.lastId)
            }
        }
        if (done.isNotEmpty()) repository.upsyncSuccessful(done.toLongArray(), done.size)
        if (failed.isNotEmpty()) repository.upsyncFail(failed.toLongArray(), failed.size)
        return changed.toList()
    }

    /** An item's href: as it is when absolute, else under its collection. */
    private fun resourceHref(folder: String, item: String): String {
        if (item.startsWith("/") || item.startsWith("http")) return item
        // Folder /cal/work and item e1.ics give /cal/work/e1.ics, with one slash whether or not
        // the folder ends in one.
        return (if (folder.endsWith("/")) folder else "$folder/") + item
    }

    companion object {
        private const val TAG = "CalDavPimOperation"
    }
}
