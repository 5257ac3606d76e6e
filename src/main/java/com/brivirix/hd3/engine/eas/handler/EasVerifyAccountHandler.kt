/*
 * Verifies an Exchange account's credentials before its folders are loaded, and only EWS accounts
 * are actually checked, by binding the inbox through EWSValidate. Failures are logged and mapped
 * onto FolderSyncHandler's status codes, so a caller can read this result and a folder sync result
 * the same way. Accounts of any other protocol get ActiveSyncStandIn.NO_SERVER without any request
 * being made.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.ews.ops.EWSValidate
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.exception.http.HttpErrorException

/**
 * Checks an Exchange account's sign-in before its folders are loaded: an EWS account binds its inbox at its stored
 * EWS address ([EWSValidate]); no ActiveSync server is reached (see [ActiveSyncStandIn]).
 */
class EasVerifyAccountHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    /** The status of the request, 0 when it succeeded; an EWS server's refused sign-in (HTTP 401) is the sign-in error. */
    fun perform(): Int {
        if (!account.isEWSProtocolType) return ActiveSyncStandIn.NO_SERVER
        return try {
            EWSValidate(context, account, commandAlarm, domainFactory).bindInbox()
            0
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("sign-in check failed: %s", e.toString())
            // Walks e and each cause in turn, so a 401 wrapped several levels deep still counts.
            // For example, an exception whose cause's cause is an HttpErrorException with code 401
            // yields AUTH_ERROR, while a timeout or any other failure yields GENERAL_FAILURE.
            if (generateSequence<Throwable>(e) { it.cause }.any { (it as? HttpErrorException)?.httpErrorCode == 401 }) FolderSyncHandler.AUTH_ERROR
            else FolderSyncHandler.GENERAL_FAILURE
        }
    }
}
