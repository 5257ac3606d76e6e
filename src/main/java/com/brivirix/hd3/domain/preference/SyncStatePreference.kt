/*
 * Stores two Boolean flags per account and authority, under keys of the form
 * kind|type|name|authority, where kind is "syncable" or "auto"; an absent key reads as false.
 * deleteData removes, in one edit, every key whose name contains the account's |type|name| part,
 * so both flags for all of its authorities go together.
 */
package com.brivirix.hd3.domain.preference

import android.accounts.Account
import android.content.Context
import com.brivirix.hd3.domain.preference.settings.preferenceKey

/**
 * Per account and authority (mail, calendar, contacts …): whether it is synced at all and whether it is
 * synced automatically. Neither is set for a new account.
 */
class SyncStatePreference private constructor(context: Context) : VersionedPrefs(context, "SyncState") {

    fun getIsSyncable(account: Account, authority: String): Boolean = preference[key("syncable", account, authority), false]

    fun setIsSyncable(account: Account, authority: String, syncable: Boolean) {
        preference.put(key("syncable", account, authority), syncable)
    }

    fun getSyncAutomatically(account: Account, authority: String): Boolean = preference[key("auto", account, authority), false]

    fun setSyncAutomatically(account: Account, authority: String, sync: Boolean) {
        preference.put(key("auto", account, authority), sync)
    }

    /** Forgets every setting of [account]. */
    fun deleteData(account: Account) {
        val infix = accountPart(account)
        // Example: account type t and name a give the infix |t|a|, which matches syncable|t|a|mail
        // and auto|t|a|calendar alike.
        preference.edit { prefs -> prefs.asMap().keys.filter { it.name.contains(infix) }.forEach { prefs.remove(it) } }
    }

    fun clear() = preference.clear()

    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {}

    private fun accountPart(account: Account) = "|${account.type}|${account.name}|"

    private fun key(kind: String, account: Account, authority: String) = preferenceKey<Boolean>(kind + accountPart(account) + authority)

    companion object {
        @JvmStatic
        fun create(context: Context): SyncStatePreference = SyncStatePreference(context).apply { upgradeIfNeed() }
    }
}
