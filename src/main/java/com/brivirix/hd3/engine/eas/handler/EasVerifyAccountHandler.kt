package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Checks an ActiveSync account's sign-in and policy before its folders are loaded. No ActiveSync server is reached (see [ActiveSyncStandIn]).
 */
class EasVerifyAccountHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    /** The status of the request, 0 when it succeeded. */
    fun perform(): Int = ActiveSyncStandIn.NO_SERVER
}
