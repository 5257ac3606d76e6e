/*
 * Builds an entry point from an AccountEntity, or from an account id paired with an Android
 * Account.
 */
package com.brivirix.hd3.domain.manager

import android.accounts.Account
import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * Hands out the entry point of the sync engine for one account.
 */
interface SyncEngineEntryPointFactory {
    fun create(account: AccountEntity): SyncEngineEntryPointer
    fun create(accountId: Long, account: Account): SyncEngineEntryPointer
}
