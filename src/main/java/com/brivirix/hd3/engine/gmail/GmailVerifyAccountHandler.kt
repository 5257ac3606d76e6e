/*
 * Confirms that a Gmail account can sign in by making one profile request through the client it
 * inherits from GoogleOperation. Any exception becomes a status code through failureOf, using the
 * same three values FolderSyncHandler defines, so callers can read both handlers' results alike.
 */
package com.brivirix.hd3.engine.gmail

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Checks a Gmail account's sign-in before its labels are loaded, by reading the user's Gmail profile with the
 * account's access token.
 */
class GmailVerifyAccountHandler(
    context: Context,
    account: AccountEntity,
    commandAlarm: CommandAlarm,
    domainFactory: DomainFactory,
) : GoogleOperation(context, account, commandAlarm, domainFactory) {
    /** The status of the check: 0 when the account signed in, else the service's auth, network or general failure code. */
    fun perform(): Int = try {
        // The response is discarded; only whether the call throws matters.
        gmail().users().getProfile(ME).execute()
        0
    } catch (e: Exception) {
        // Logs the exception's text rather than its stack trace.
        LogTimber.tag("GmailVerify", account.id).w("sign-in check of %s failed: %s", account.emailAddress, e.toString())
        failureOf(e, AUTH_ERROR, NETWORK_ERROR, GENERAL_FAILURE)
    }

    private companion object {
        const val AUTH_ERROR = 65558
        const val NETWORK_ERROR = 65568
        const val GENERAL_FAILURE = 65632
    }
}
