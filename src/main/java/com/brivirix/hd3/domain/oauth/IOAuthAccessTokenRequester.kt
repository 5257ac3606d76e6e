/*
 * Declares the step that swaps a provider's authorization code for an AuthenticationResult.
 */
package com.brivirix.hd3.domain.oauth

import android.content.Context
import com.brivirix.hd3.domain.exception.MessagingException

/** Trades an OAuth authorization code for tokens. */
interface IOAuthAccessTokenRequester {
    @Throws(MessagingException::class)
    fun requestAccess(context: Context, providerId: String, code: String): AuthenticationResult?
}
