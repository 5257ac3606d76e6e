/*
 * Receives each token refresh outcome: the new MSAL result, or an email with the error.
 */
package com.brivirix.hd3.data.network.oauth

import com.microsoft.aad.msal4j.IAuthenticationResult

interface GraphTokenStore {
    fun updateToken(result: IAuthenticationResult)

    fun updateErrorToken(emailAddress: String, e: Exception?)
}
