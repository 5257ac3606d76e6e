package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.api.base.ops.RestOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * A call to Google's REST APIs (Gmail, Drive), written over okhttp: the callers use none of
 * Google's client types. The OAuth access token is the receive host auth's password.
 */
abstract class GoogleOperation(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    RestOperation(context, account, commandAlarm, domainFactory) {

    override fun accessToken(): String? =
        domainFactory.accountRepository.getOrCreateHostAuthRecv(account)?.password?.toInsecureString()

    companion object {
        @JvmStatic
        var baseUrl: String = System.getProperty("rendavan.google.url", "https://www.googleapis.com")
    }
}
