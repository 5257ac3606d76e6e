/*
 * Walks the inbox delta on Microsoft Graph page by page. Each changed message becomes an insert,
 * update or delete of a graph meta row, and each page's rows go to the repository in one batch
 * with the new links. The mailbox object holds the resume point between calls. A pending next link
 * is followed first, then the stored delta link, and a fresh delta starts only when both are null.
 */
package com.brivirix.hd3.api.graph.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.graph.exception.MSGraphCommonException
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.BatchType
import com.brivirix.hd3.domain.model.GraphMeta

/**
 * Follows the inbox's Graph message delta for each message's focused/other classification and stores it
 * as graph meta rows. The delta link is kept as the mailbox's eTag, the next page link as its page token.
 */
class GraphMetaEmailOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GraphOperation(context, account, commandAlarm, domainFactory) {

    /**
     * Reads at most [maxLoop] pages (all of them when negative): 0 when the delta is complete, 1 when
     * pages remain, else the HTTP status (or -1) of the failure.
     */
    fun execute(mailbox: MailboxEntity, maxLoop: Int): Int {
        val repository = domainFactory.graphMetaRepository
        var loop = 0
        try {
            // A negative maxLoop never ends the loop here; only a page without a next link or an
            // exception does. With maxLoop 2 and three pages pending, two pages are read and 1 is
            // returned.
            while (maxLoop < 0 || loop < maxLoop) {
                loop++
                val url = mailbox.nextPageToken ?: mailbox.eTag
                    ?: "$baseUrl/me/mailFolders/inbox/messages/delta?\$select=internetMessageId,inferenceClassification"
                val page = call("GET", url)
                val values = page.optJSONArray("value")
                val batch = mutableListOf<Pair<BatchType, GraphMeta>>()
                // A page without a value array gives an empty batch, which is still applied so the
                // links move on.
                for (i in 0 until (values?.length() ?: 0)) {
                    val item = values!!.getJSONObject(i)
                    val graphId = item.optString("id")
                    val existing = repository.findItem(mailbox, graphId)
                    // Rows already stored keep their key, and new rows carry -1.
                    val meta = GraphMeta(
                        existing ?: -1L, account.id, mailbox.id, graphId,
                        item.optString("inferenceClassification").equals("focused", ignoreCase = true),
                        item.optString("internetMessageId").ifEmpty { null },
                    )
                    when {
                        // A removal of a message that was never stored is dropped, since there is
                        // no row to delete.
                        item.has("@removed") -> if (existing != null) batch.add(BatchType.Delete to meta)
                        existing != null -> batch.add(BatchType.Update to meta)
                        else -> batch.add(BatchType.Insert to meta)
                    }
                }
                val nextLink = page.optString("@odata.nextLink").ifEmpty { null }
                // Middle pages carry only a next link, so the old delta link is kept until the
                // last page brings a new one.
                val deltaLink = page.optString("@odata.deltaLink").ifEmpty { null } ?: mailbox.eTag
                // The in-memory mailbox changes only after applyBatch returns. If it throws, the
                // same page is requested on the next call.
                repository.applyBatch(account, mailbox, deltaLink, nextLink, batch)
                mailbox.eTag = deltaLink
                mailbox.nextPageToken = nextLink
                if (nextLink == null) {
                    return 0
                }
            }
            return 1
        } catch (e: Exception) {
            LogTimber.tag("GraphMetaEmailOperation").w(e)
            // Pages applied before the failure stay stored, and the mailbox keeps pointing at the
            // first page not yet applied.
            return (e as? MSGraphCommonException)?.code ?: -1
        }
    }
}
