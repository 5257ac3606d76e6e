/*
 * Asks Graph for the user's id and reports only whether the call succeeded.
 */
package com.brivirix.hd3.api.graph.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** Whether Graph answers for this account's mailbox. */
class GraphApiCheckOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GraphOperation(context, account, commandAlarm, domainFactory) {
    /**
     * Any exception from call gives false, and the answer itself is never read.
     */
    fun execute(): Boolean = runCatching { call("GET", "$baseUrl/me?\$select=id") }.isSuccess
}
