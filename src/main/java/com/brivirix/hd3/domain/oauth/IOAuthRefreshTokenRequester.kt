/*
 * Declares the step that gets fresh tokens for an account from its stored refresh token. Callers
 * must handle MessagingException, IOException and a null result.
 */
package com.brivirix.hd3.domain.oauth

import android.content.Context
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.platform.cypher.SecureString
import java.io.IOException

/** Trades a refresh token for new tokens. */
interface IOAuthRefreshTokenRequester {
    @Throws(MessagingException::class, IOException::class)
    fun requestRefresh(context: Context, emailAddress: String?, providerId: String, refreshToken: SecureString?): AuthenticationResult?
}
