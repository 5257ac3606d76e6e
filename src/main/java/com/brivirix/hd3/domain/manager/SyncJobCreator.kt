/*
 * Jobs are keyed by AccountEntity, by Android Account, by email address or by Bundle extras alone,
 * so callers pick the overload that matches what they hold. Sending and outbox jobs also need a
 * Context.
 */
package com.brivirix.hd3.domain.manager

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * Queues the sync engine's jobs: pending syncs, fetches, sends and the first sync of an account.
 */
interface SyncJobCreator {
    fun syncPending(account: AccountEntity)
    fun syncPending(account: AccountEntity, extras: Bundle)
    /**
     * Takes an Android Account rather than an AccountEntity, plus a mailbox kind.
     */
    fun syncPending(account: Account, mailboxKind: Int, extras: Bundle)
    fun directSyncPending(account: Account)
    fun requestSync(accountEmail: String, action: String, extras: Bundle)
    /**
     * requestFetch has no account argument, so the target has to travel in the extras.
     */
    fun requestFetch(extras: Bundle)
    fun syncEngine(action: String, extras: Bundle)
    fun initSync(account: AccountEntity)
    fun fetchSync(account: AccountEntity)
    fun parallelSync(account: AccountEntity, mailboxKind: Int)
    fun sendMail(context: Context, accountId: Long, messageId: Long)
    fun sendMailRetry(context: Context, account: Account)
    fun syncOutbox(context: Context, account: Account)
    fun syncOutboxImmediately(context: Context, account: Account)
}
