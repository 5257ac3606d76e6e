/*
 * Replays the queued moves of one mailbox kind on EWS and sorts each move into done, refused or
 * retry. Each group is reported to the move queue once, at the end. The return value lists the
 * source and destination folders of the moves that went through.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.PIMMoveOperation
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.ItemId

/**
 * Sends the queued moves of calendar, contact, task and note items to the EWS server, and names the
 * folders that now need a sync. A move the server refuses is dropped, one that could not be sent is
 * retried later.
 */
class EWSMovePIMHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), PIMMoveOperation {

    override fun upsync(mailboxKind: Int): List<Long> {
        val repository = domainFactory.pimMoveRepository
        val moves = repository.getMoves(account.id, mailboxKind).orEmpty()
        // An empty queue returns at once, before any service is obtained.
        if (moves.isEmpty()) return emptyList()
        val done = mutableListOf<Long>()
        val refused = mutableListOf<Long>()
        val retry = mutableListOf<Long>()
        // A linked set keeps first-seen order with no repeats: moves from folder 5 to 7 and from 5
        // to 9 give [5, 7, 9].
        val folders = linkedSetOf<Long>()
        // One service handles all moves. An exception from getting it is not caught, and the queue
        // is left unchanged.
        val service = service()
        moves.forEach { move ->
            try {
                service.moveItem(ItemId(move.serverId), FolderId(move.dstFolderServerId))
                done += move.itemKey
                folders += move.srcFolderKey
                folders += move.dstFolderKey
            } catch (e: ServiceResponseException) {
                LogTimber.tag("EWS", account.id).w("PIM move of %d refused: %s", move.itemKey, e.toString())
                refused += move.itemKey
            } catch (e: Exception) {
                retry += move.itemKey
            }
        }
        if (done.isNotEmpty()) repository.upsyncSuccessful(done.toLongArray(), done.size)
        if (refused.isNotEmpty()) repository.upsyncFail(refused.toLongArray(), refused.size)
        if (retry.isNotEmpty()) repository.upsyncRetry(retry.toLongArray(), retry.size)
        return folders.toList()
    }
}
