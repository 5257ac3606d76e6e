package com.brivirix.hd3.api.activesync.ops.settings

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.activesync.exception.EasCommonException
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.platform.IHttpClient

/** Plain stand-in (see [ActiveSyncStandIn]) for an ActiveSync command without its own request: it gives the account's client. */
class EasDummyOps(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) {
    /** No ActiveSync client can be made: no server is reached. */
    fun getAuth(forceRefreshToken: Boolean): IHttpClient =
        throw EasCommonException(ActiveSyncStandIn.NO_SERVER, "ActiveSync stand-in: no server is reached")
}
