/*
 * Sends this account's queued message moves to the EWS server and records each outcome in the move
 * queue. upsync handles the whole queue over one shared client, sorting each move into done,
 * refused or retry. It writes the queue results only after the client is closed. upsyncWithTrash
 * moves a single message right away and leaves the queue alone. In both, a new item id returned by
 * the server replaces the stored message's server id.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageMoveOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.ItemId

/**
 * Sends the queued message moves to the EWS server; a moved item gets a new id, which the stored message
 * takes. A move the server refuses is dropped, one that could not be sent is retried later.
 */
class EWSMoveMessage(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), MessageMoveOperation {

    /**
     * Runs through every queued move of the account before touching the queue, so one failing move
     * never stops the others.
     */
    override fun upsync() {
        val repository = domainFactory.messageMoveRepository
        // A null result from the repository counts as an empty queue, so nothing is opened or
        // written.
        val moves = repository.getMoves(account.id).orEmpty()
        if (moves.isEmpty()) return
        val done = mutableListOf<Long>()
        val refused = mutableListOf<Long>()
        val retry = mutableListOf<Long>()
        // One client serves every move in the loop.
        val service = service()
        moves.forEach { move ->
            try {
                // The queued server id is the item's current id and destFolderId is the target
                // folder's server id.
                val moved = service.moveItem(ItemId(move.serverId), FolderId(move.destFolderId))
                // When the server returns no item or no id, the stored server id is left as it
                // was.
                moved?.id?.uniqueId?.let { domainFactory.messageRepository.updateServerIdById(it, move.messageId) }
                done += move.messageId
            } catch (e: ServiceResponseException) {
                LogTimber.tag("EWS", account.id).w("move of %d refused: %s", move.messageId, e.toString())
                refused += move.messageId
            } catch (e: Exception) {
                // Anything else, such as a network failure, is not logged and is queued for
                // another attempt.
                retry += move.messageId
            }
        }
        service.close()
        // Each result list is passed with its size, and an empty list makes no repository call.
        if (done.isNotEmpty()) repository.upsyncSuccessful(done.toLongArray(), done.size)
        if (refused.isNotEmpty()) repository.upsyncFail(refused.toLongArray(), refused.size)
        if (retry.isNotEmpty()) repository.upsyncRetry(retry.toLongArray(), retry.size)
    }

    /**
     * dstMailbox supplies the target folder's server id. mailboxId is not read here.
     */
    override fun upsyncWithTrash(mailboxId: Long, messageId: Long, dstMailbox: MailboxEntity) {
        // A message with no stored row is skipped silently.
        val message = domainFactory.messageRepository.getViewMessage(messageId) ?: return
        try {
            // use closes the client whether the move succeeds or throws.
            val moved = service().use { it.moveItem(ItemId(message.serverId), FolderId(dstMailbox.serverId)) }
            moved?.id?.uniqueId?.let { domainFactory.messageRepository.updateServerIdById(it, messageId) }
        } catch (e: Exception) {
            // Every failure is only logged. The message stays where the store has it, and nothing
            // is queued for retry.
            LogTimber.tag("EWS", account.id).w("move of %d to %d failed: %s", messageId, dstMailbox.id, e.toString())
        }
    }
}
