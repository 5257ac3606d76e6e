package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Loads an account's folder hierarchy into the mailbox store. No ActiveSync server is reached (see [ActiveSyncStandIn]).
 */
class FolderSyncHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    /** The status of the request, 0 when it succeeded. */
    fun doFolderSync(): Int = ActiveSyncStandIn.NO_SERVER
}
