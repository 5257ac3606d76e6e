package com.brivirix.hd3.engine.gmail

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Checks a Gmail account's sign-in before its labels are loaded. The check over the Gmail API is
 * not written yet: it fails with the general failure code, so the folder list is not loaded.
 */
class GmailVerifyAccountHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    /** The status of the check, 0 when the account signed in. */
    fun perform(): Int {
        LogTimber.tag("GmailVerify").w("sign-in check over the Gmail API is not available: %s", account.emailAddress)
        return GENERAL_FAILURE
    }

    private companion object {
        const val GENERAL_FAILURE = 65632
    }
}
