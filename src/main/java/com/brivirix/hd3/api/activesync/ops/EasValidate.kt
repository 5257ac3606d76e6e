package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync OPTIONS request. */
class EasValidate(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) {
    /** The protocol versions the server offers; none, since no server is reached. */
    fun getServerSupportedEasVersion(): String? = null
}
