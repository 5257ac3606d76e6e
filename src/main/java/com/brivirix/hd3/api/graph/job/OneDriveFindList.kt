/*
 * Builds a one-off Graph operation for the account and asks for its drive's id, turning the answer
 * into a status code.
 */
package com.brivirix.hd3.api.graph.job

import android.content.Context
import com.brivirix.hd3.api.base.protocol.command.CommandNotifier
import com.brivirix.hd3.api.graph.ops.GraphOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity

/** Asks Graph for the account's OneDrive; status 0 when the account has one. */
class OneDriveFindList(
    private val context: Context,
    private val notifier: CommandNotifier,
    private val domainFactory: DomainFactory,
) {
    fun run(account: AccountEntity, hostAuth: HostAuthEntity?): Int {
        val operation = object : GraphOperation(context, account, null, domainFactory) {
            // Uses the given host auth's token when one is passed, else the stored receive auth's
            // token.
            override fun accessToken(): String? =
                (hostAuth ?: domainFactory.accountRepository.getOrCreateHostAuthRecv(account))?.graphToken?.accessToken

            // Returns 0 on success. An MSGraphCommonException gives its HTTP status, and any other
            // failure gives -1.
            fun find(): Int = try {
                call("GET", "$baseUrl/me/drive?\$select=id")
                0
            } catch (e: Exception) {
                (e as? com.brivirix.hd3.api.graph.exception.MSGraphCommonException)?.code ?: -1
            }
        }
        return operation.find()
    }
}
