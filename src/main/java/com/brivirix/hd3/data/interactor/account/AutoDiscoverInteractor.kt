/*
 * Runs autodiscover through the account's store, packing the address, password, server type and
 * auth type from Param into AutodiscoverParams. A MessagingException prints its stack trace and
 * gives null. Any other exception reaches the caller.
 */
package com.brivirix.hd3.data.interactor.account

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.AutoDiscoverItemResult
import com.brivirix.hd3.domain.model.AutodiscoverParams
import com.brivirix.hd3.domain.platform.cypher.SecureString

class AutoDiscoverInteractor(private val domainFactory: DomainFactory) {

    operator fun invoke(param: Param): AutoDiscoverItemResult? {
        val account = param.account
        try {
            // Getting the store is inside the try, so a MessagingException thrown there also
            // yields null.
            val store = domainFactory.getOrCreateStore(account)
            val params = AutodiscoverParams(
                param.emailAddress,
                param.password,
                param.serverType,
                param.authType
            )
            return store.autoDiscover(domainFactory.context, params)
        } catch (e: MessagingException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Its values are passed to AutodiscoverParams unchanged; account only selects the store.
     */
    data class Param(
        var account: AccountEntity,
        var emailAddress: String,
        var password: SecureString,
        var serverType: Int,
        var authType: Int
    )
}
