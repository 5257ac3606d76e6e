/*
 * Gets account access tokens as SecureString, with flags to force a refresh or skip caching. It
 * also refreshes online meeting tokens and reports success as a Boolean.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.OnlineMeetingAccount
import com.brivirix.hd3.domain.platform.cypher.SecureString

interface AuthenticationManager {
    fun retrieveAccessToken(account: AccountEntity, forceRefreshToken: Boolean, forceNoCache: Boolean): SecureString
    fun refreshAccessToken(account: AccountEntity): SecureString
    fun refreshOnlineMeetingToken(account: OnlineMeetingAccount): Boolean
}
