/*
 * Checks a certificate chain through the server and answers in a Bundle; unlike the other commands
 * here, the account may be null.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import android.os.Bundle
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync ValidateCert command: no server is reached. */
class EasValidateCert(
    private val context: Context,
    private val account: AccountEntity?,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) {
    /**
     * Always builds a new Bundle whose only entry is nx_error_code set to NO_SERVER, whatever
     * chain, certificate or CRL flag is passed.
     */
    fun run(certificateChain: Array<String>?, certificate: Array<String>?, checkCRL: Boolean): Bundle =
        Bundle().apply { putInt("nx_error_code", ActiveSyncStandIn.NO_SERVER) }
}
