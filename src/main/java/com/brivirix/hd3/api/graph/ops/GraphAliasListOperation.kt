/*
 * Reads the signed-in user's proxy addresses from Graph and keeps the SMTP ones without their
 * prefix.
 */
package com.brivirix.hd3.api.graph.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** The SMTP addresses the mailbox answers to, from its proxy addresses. */
class GraphAliasListOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GraphOperation(context, account, commandAlarm, domainFactory) {
    fun execute(): List<String> {
        // A failed call yields an empty list, and so does a missing array.
        val me = runCatching { call("GET", "$baseUrl/me?\$select=proxyAddresses") }.getOrNull() ?: return emptyList()
        val addresses = me.optJSONArray("proxyAddresses") ?: return emptyList()
        // The prefix check ignores case and substring(5) removes the prefix, so "SMTP:x" gives
        // "x". Addresses of other kinds are dropped.
        return (0 until addresses.length()).map { addresses.getString(it) }
            .filter { it.startsWith("smtp:", ignoreCase = true) }
            .map { it.substring(5) }
    }
}
