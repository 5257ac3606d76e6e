/*
 * Answers the ValidateOperation account check for ActiveSync without any network traffic. The host
 * auth, alarm and domain factory it is built with are not used, and validate returns the same
 * ValidateResult for every address and account id.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.base.ops.ValidateOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.ValidateResult

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync account check: the server is never reached. */
class EasValidateHandler(
    private val context: Context,
    private val hostAuth: HostAuthEntity?,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) : ValidateOperation {
    /**
     * The result carries ActiveSyncStandIn.NO_SERVER as its code whatever the arguments, including
     * a null address.
     */
    override fun validate(emailAddress: String?, accountId: Long): ValidateResult =
        ValidateResult(resultCode = ActiveSyncStandIn.NO_SERVER)
}
