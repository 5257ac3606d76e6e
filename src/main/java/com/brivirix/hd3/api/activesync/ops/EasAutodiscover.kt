/*
 * Keeps the Autodiscover inputs but never looks anything up.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.AutoDiscoverItemResult
import com.brivirix.hd3.domain.model.AutodiscoverParams

/** Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync Autodiscover command: nothing is found. */
class EasAutodiscover(
    private val context: Context,
    private val commandAlarm: CommandAlarm?,
    private val params: AutodiscoverParams,
    private val domainFactory: DomainFactory,
) {
    /**
     * Always null, so the caller has no discovered settings to use.
     */
    fun doAutodiscover(): AutoDiscoverItemResult? = null
}
