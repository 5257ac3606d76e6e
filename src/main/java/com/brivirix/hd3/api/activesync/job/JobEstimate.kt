/*
 * Holds the inputs for counting the items waiting in a list of folders. run always throws an
 * EasCommonException carrying ActiveSyncStandIn.NO_SERVER, and getEstimate answers -1 for every
 * folder. Callers therefore never receive a real count.
 */
package com.brivirix.hd3.api.activesync.job

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.activesync.exception.EasCommonException
import com.brivirix.hd3.api.activesync.ops.settings.EasDummyOps
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.platform.IHttpClient

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync GetItemEstimate command. */
class JobEstimate(
    private val context: Context,
    private val ops: EasDummyOps,
    private val protocolVersion: Double,
    private val targets: List<ItemEstimateTarget>,
    private val domainFactory: DomainFactory,
) {
    /** No server is reached, so no estimate is read. */
    @Throws(EasCommonException::class)
    fun run(account: AccountEntity, client: IHttpClient?) {
        // Thrown before account or client is read, so a null client never matters. handleException
        // turns it into 65632, the same value as GENERAL_ERROR.
        throw EasCommonException(ActiveSyncStandIn.NO_SERVER, "ActiveSync stand-in: no server is reached")
    }

    /** The number of items waiting on the server for the folder; unknown (-1) here. */
    fun getEstimate(collectionId: String?): Int = -1

    /** A folder to estimate: its mailbox, sync key, server id, filter, type and flags. */
    class ItemEstimateTarget(
        @JvmField val id: Long,
        @JvmField val syncKey: String?,
        @JvmField val collectionId: String?,
        @JvmField val filterType: Int,
        @JvmField val mailboxType: Int,
        @JvmField val flags: Int,
    ) {
        /**
         * Leaves out syncKey, mailboxType and flags, so a log shows only id, collection and
         * filter.
         */
        override fun toString(): String = "ItemEstimateTarget(id=$id, collectionId=$collectionId, filterType=$filterType)"
    }
}
