/*
 * getInstance makes a single instance from the first DomainFactory passed and ignores any later
 * one. retrieveAccessToken serves from the cache unless a flag says otherwise, then caches
 * whatever token it settles on. refreshAccessToken is that call with both flags set.
 */
package com.brivirix.hd3.data.authentication

import android.content.Context
import com.brivirix.hd3.data.network.NxTokenUpdateFactory
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.oauth.TokenData
import com.brivirix.hd3.domain.oauth.updater.NxAuthTokenUpdater
import com.brivirix.hd3.domain.platform.cypher.SecureString
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The access tokens of the accounts' OAuth sign-ins, kept in memory by account id. A token missing from the
 * cache, or asked for with a forced refresh, comes from the token updater of the account's stored sign-in
 * string (the receive host auth's extra1, with its access token in extra2).
 */
class AuthenticationCache private constructor(private val domainFactory: DomainFactory) {
    /**
     * A concurrent map lets calls on different threads read and replace tokens without extra
     * locking.
     */
    private val tokens = ConcurrentHashMap<Long, SecureString>()

    fun retrieveAccessToken(context: Context, account: AccountEntity, forceRefreshToken: Boolean, forceNoCache: Boolean): SecureString {
        // Either flag skips the cache. Only forceRefreshToken reaches the updater, so with
        // forceNoCache alone the updater may still hand back a stored token.
        if (!forceRefreshToken && !forceNoCache) {
            tokens[account.id]?.let { return it }
        }
        val hostAuth = domainFactory.accountRepository.getOrCreateHostAuthRecv(account)
        val result = NxAuthTokenUpdater(
            context, NxTokenUpdateFactory(domainFactory), hostAuth.extra1, hostAuth.extra2,
            hostAuth.id, account.id, account.emailAddress, TokenData.OAuth, forceRefreshToken
        ).run()
        // A non-empty token from the updater comes first. Otherwise the stored extra2 is used, but
        // never after a forced refresh. With neither, the call throws IOException and the cache is
        // left unchanged.
        val token = result?.accessToken?.takeIf { it.isNotEmpty() }
            ?: hostAuth.extra2?.takeIf { it.isNotEmpty() && !forceRefreshToken }
            ?: throw IOException("No access token for account ${account.id}")
        tokens[account.id] = token
        return token
    }

    fun refreshAccessToken(context: Context, account: AccountEntity): SecureString =
        retrieveAccessToken(context, account, true, true)

    companion object {
        @Volatile
        private var instance: AuthenticationCache? = null

        @JvmStatic
        fun getInstance(domainFactory: DomainFactory): AuthenticationCache =
            instance ?: synchronized(this) { instance ?: AuthenticationCache(domainFactory).also { instance = it } }
    }
}
