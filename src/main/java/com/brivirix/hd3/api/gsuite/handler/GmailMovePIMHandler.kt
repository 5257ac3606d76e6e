/*
 * Reads the account's queued moves of one item kind from the move repository, sends each calendar
 * move to the Calendar API, and sorts every move into done, refused or retry. Each group is
 * reported back to the repository in one batch call after the loop. The source and destination
 * folder keys of the moves that went through are returned for the caller to sync.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.base.ops.PIMMoveOperation
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.google.api.client.http.HttpResponseException

/**
 * Sends the queued moves of calendar events between Google calendars, and names the calendars that now
 * need a sync. Other kinds of item can't move between Google folders, and a move the server refuses is
 * dropped; one that could not be sent is retried later.
 */
class GmailMovePIMHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), PIMMoveOperation {

    override fun upsync(mailboxKind: Int): List<Long> {
        val repository = domainFactory.pimMoveRepository
        val moves = repository.getMoves(account.id, mailboxKind).orEmpty()
        if (moves.isEmpty()) return emptyList()
        val done = mutableListOf<Long>()
        val refused = mutableListOf<Long>()
        val retry = mutableListOf<Long>()
        // A linked set keeps each folder once, in first-seen order: two moves from folder 7 to
        // folder 9 give [7, 9].
        val folders = linkedSetOf<Long>()
        moves.forEach { move ->
            if (mailboxKind != CALENDAR) {
                refused += move.itemKey
                return@forEach
            }
            try {
                calendar().events().move(move.srcFolderServerId.orEmpty(), move.serverId, move.dstFolderServerId).execute()
                done += move.itemKey
                folders += move.srcFolderKey
                folders += move.dstFolderKey
            } catch (e: HttpResponseException) {
                LogTimber.tag("Gmail", account.id).w("event move of %d refused: %s", move.itemKey, e.toString())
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

    private companion object {
        const val CALENDAR = 2
    }
}
