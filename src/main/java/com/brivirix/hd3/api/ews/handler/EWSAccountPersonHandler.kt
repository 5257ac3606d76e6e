/*
 * Sets the account's sender name from the EWS directory while the name is still blank. The account
 * address is resolved against the directory only. The first match's mailbox name is written into
 * the account and saved. Any exception is logged with the version and returns false.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.restriction.ICompliance
import microsoft.exchange.webservices.data.core.enumeration.search.ResolveNameSearchLocation

/**
 * Fills in the account's sender name from the directory entry EWS resolves for its address, when
 * the account has none yet.
 */
class EWSAccountPersonHandler(
    context: Context,
    account: AccountEntity,
    private val version: Double,
    private val hostAuth: HostAuthEntity,
    private val compliance: ICompliance?,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : EWSOperation(context, account, commandAlarm, domainFactory) {

    /** True when the account was changed and saved. */
    fun updateAccountExtraIfNeed(): Boolean {
        // A name already set is never replaced, so the server is asked only while the name is
        // missing.
        if (!account.senderName.isNullOrBlank()) return false
        return try {
            val resolved = service(hostAuth).resolveName(account.emailAddress, ResolveNameSearchLocation.DirectoryOnly, true)
            val name = resolved.firstOrNull()?.mailbox?.name
            // No match, or a match with a blank name, changes nothing and returns false.
            if (name.isNullOrBlank()) return false
            account.senderName = name
            domainFactory.accountRepository.updateAccount(account)
            true
        } catch (e: Exception) {
            LogTimber.tag("EWS").w("resolve account person failed (version %s): %s", version, e.toString())
            false
        }
    }
}
