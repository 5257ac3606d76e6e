/*
 * Writes one Bearer Authorization header from a token kept in a SecureString.
 */
package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.domain.http.NxConnectionBase
import com.brivirix.hd3.domain.platform.cypher.SecureString

/** OAuth sign-in with a bearer access token. */
class NxOAuthCredentials(private val accessToken: SecureString?) : NxCredentials() {
    override fun prepare(request: NxConnectionBase) {
        // A null token still adds the header, as "Bearer " with nothing after it.
        request.addHeader("Authorization", "Bearer " + accessToken?.toInsecureString().orEmpty())
    }
}
