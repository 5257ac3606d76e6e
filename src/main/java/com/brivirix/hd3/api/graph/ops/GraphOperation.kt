/*
 * Binds the generic REST operation to Graph. It supplies the token from the account's receive host
 * auth and turns failures into MSGraphCommonException carrying the HTTP code. It also holds the
 * base URL shared by every Graph operation.
 */
package com.brivirix.hd3.api.graph.ops

import android.content.Context
import com.brivirix.hd3.api.base.ops.RestOperation
import com.brivirix.hd3.api.graph.exception.MSGraphCommonException
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** A Microsoft Graph call with the Graph token stored on the account's receive host auth. */
abstract class GraphOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    RestOperation(context, account, commandAlarm, domainFactory) {

    /**
     * Null when there is no receive host auth or it holds no Graph token.
     */
    override fun accessToken(): String? =
        domainFactory.accountRepository.getOrCreateHostAuthRecv(account)?.graphToken?.accessToken

    override fun fail(code: Int, message: String): Exception = MSGraphCommonException(code, message)

    companion object {
        // A system property can redirect every Graph call; the value is one mutable static for all
        // instances.
        @JvmStatic
        var baseUrl: String = System.getProperty("rendavan.graph.url", "https://graph.microsoft.com/v1.0")
    }
}
