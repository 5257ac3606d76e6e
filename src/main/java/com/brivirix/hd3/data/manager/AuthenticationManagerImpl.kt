/*
 * Implements AuthenticationManager by handing access-token retrieval and refresh for accounts to
 * the shared AuthenticationCache obtained from the domain factory. Online meeting accounts are
 * handled separately: it asks OAuthRefreshTokenRequester for a fresh token pair and writes the
 * updated account back through OnlineMeetingRepository, so stored tokens change only when a
 * refresh yields both tokens.
 */
package com.brivirix.hd3.data.manager

import android.content.Context

import com.brivirix.hd3.data.authentication.AuthenticationCache
import com.brivirix.hd3.data.authentication.OAuthRefreshTokenRequester
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.AuthenticationManager
import com.brivirix.hd3.domain.model.OnlineMeetingAccount
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.domain.repository.OnlineMeetingRepository

class AuthenticationManagerImpl(
    private val context: Context,
    private val onlineMeetingRepository: OnlineMeetingRepository,
    private val domainFactory: DomainFactory
) : AuthenticationManager {
    override fun retrieveAccessToken(
        account: AccountEntity,
        forceRefreshToken: Boolean,
        forceNoCache: Boolean
    ): SecureString {
        // Both token methods fetch the cache through getInstance on every call instead of keeping
        // a reference, and pass the context and the flags through unchanged.
        return AuthenticationCache.getInstance(domainFactory)
            .retrieveAccessToken(
                context,
                account,
                forceRefreshToken,
                forceNoCache
            )
    }

    override fun refreshAccessToken(account: AccountEntity): SecureString {
        return AuthenticationCache.getInstance(domainFactory)
            .refreshAccessToken(context, account)
    }

    override fun refreshOnlineMeetingToken(account: OnlineMeetingAccount): Boolean {
        val oAuthRequester = OAuthRefreshTokenRequester(domainFactory)
        val result = oAuthRequester.requestRefresh(
            context,
            account.email,
            account.type.providerId,
            account.refreshToken
        )

        if (result != null) {
            val accessToken = result.mAccessToken
            val refreshToken = result.mRefreshToken
            // Both tokens must be non-empty; a null result, or one carrying only an access token,
            // leaves the stored account untouched and falls through to false.
            if (!accessToken.isNullOrEmpty() && !refreshToken.isNullOrEmpty()) {
                val newAccount = account.copy(
                    accessToken = accessToken,
                    refreshToken = refreshToken
                )
                onlineMeetingRepository.updateAccount(newAccount)

                return true
            }
        }

        return false
    }
}
