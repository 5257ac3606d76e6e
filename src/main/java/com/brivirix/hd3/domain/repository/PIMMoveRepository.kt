/*
 * Tracks queued moves of PIM items per account and mailbox kind, and records each upsync outcome
 * for a batch of ids with its size.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.PIMItemMoveEntity

interface PIMMoveRepository {
    fun getMoves(accountId: Long, mailboxKind: Int): List<PIMItemMoveEntity>?
    fun upsyncSuccessful(itemIds: LongArray?, size: Int)
    fun upsyncFail(messageKeys: LongArray?, size: Int)
    fun upsyncRetry(messageKeys: LongArray?, size: Int)
}
