/*
 * Wraps the Android account-sync calls for an account and content authority: automatic sync on or
 * off, sync requests with a Bundle of extras, and removal of the system account. It also tracks
 * per-mailbox sync state and folder sync notices, which monitorIntentSyncFolder exposes as a
 * SharedFlow of Int.
 */
package com.brivirix.hd3.domain.repository

import android.accounts.Account
import android.os.Bundle
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.virtual.SyncState
import com.brivirix.hd3.domain.restriction.AllowSyncOption
import kotlinx.coroutines.flow.SharedFlow

interface SyncStateRepository {
    fun getSyncAutomatically(account: Account, authority: String): Boolean
    fun requestSync(account: Account, authority: String, extras: Bundle)
    /**
     * The suspending form of requestSync, for callers inside a coroutine.
     */
    suspend fun suspendRequestSync(account: Account, authority: String, extras: Bundle)
    fun removeSystemAccount(account: Account)
    fun notifySyncFolder(account: AccountEntity, mailboxKind: Int)
    fun monitorIntentSyncFolder(account: AccountEntity): SharedFlow<Int>
    fun clearData()
    fun getSyncState(mailboxId: Long): SyncState
    fun setSyncAutomatically(account: Account, authority: String, onOrOff: Boolean)
    fun updateSupportAccount(account: Account, email: Boolean, calendar: Boolean, contacts: Boolean, tasks: Boolean, notes: Boolean)
    fun updateManagerAccount(account: Account, email: Boolean, calendar: Boolean, contacts: Boolean, tasks: Boolean, notes: Boolean)
    fun complianceItemsSync(emailAddress: String?, accountType: String, kinds: IntArray, enabled: Boolean)
    /**
     * The app account and the allowed sync options may both be null.
     */
    fun getAuthsToSync(amAccount: Account, account: AccountEntity?, allowSyncOption: AllowSyncOption?): Set<String>
    fun getAuthsToSyncString(account: Account): String
}
