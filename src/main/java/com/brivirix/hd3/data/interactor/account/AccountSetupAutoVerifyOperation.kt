/*
 * Loads the account by id, copies the param's flags and names onto it, then, unless a requested
 * security-hold check finds the account held, commits its settings, clears the hold, refreshes the
 * folder list through the account's engine and reports user info. Runs on the IO dispatcher and
 * returns false when the account is missing or held, true otherwise.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.restriction.NxCompliance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Automatic account verify operation.
 * Applies the account settings, then updates the folder list and reports user info.
 */
class AccountSetupAutoVerifyOperation(
    val domainFactory: DomainFactory
) {
    private val accountRepository: AccountRepository = domainFactory.getAccountRepository()

    data class Param(
        val accountId: Long,
        val accountFlags: Int,
        val senderName: String?,
        val displayName: String?,
        val isCheckSecurityHold: Boolean,
        val compliance: NxCompliance?
    )

    suspend operator fun invoke(param: Param): Boolean = withContext(Dispatchers.IO) {
        val account = accountRepository.getAccount(param.accountId) ?: return@withContext false
        // The fields are set before the hold check, so a held account returns false with these
        // changes left uncommitted.
        account.flags = param.accountFlags
        account.senderName = param.senderName
        account.displayName = param.displayName

        // Check security hold.
        if (param.isCheckSecurityHold && accountRepository.isSecurityHold(account.id)) {
            // Not allow setup.
            return@withContext false
        }

        accountRepository.commitSettings(account, "", "", "")
        // The hold update uses the flags just taken from the param.
        accountRepository.updateSecurityHold(account.id, account.flags, false)

        val engine = domainFactory.getOrCreateEngine(account)
        engine.updateFolderList(account.id)

        val analyticsManager = domainFactory.getAnalyticsManager()
        analyticsManager.reportUserInfo()

        true
    }
}
