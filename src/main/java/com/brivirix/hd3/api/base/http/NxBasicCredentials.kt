/*
 * Writes one Basic Authorization header from the domain, user and password.
 */
package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.domain.http.NxConnectionBase
import com.brivirix.hd3.domain.platform.cypher.SecureString
import java.util.Base64

/** HTTP basic sign-in as "domain\user" (just "user" without a domain) and password. */
class NxBasicCredentials(private val domain: String?, private val user: String?, private val password: SecureString?) : NxCredentials() {
    override fun prepare(request: NxConnectionBase) {
        val login = if (domain.isNullOrEmpty()) user.orEmpty() else "$domain\\${user.orEmpty()}"
        // The password leaves its SecureString here as a plain string, joined after a colon.
        val secret = "$login:${password?.toInsecureString().orEmpty()}"
        // Standard Base64 of the UTF-8 bytes, with no line breaks.
        request.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(secret.toByteArray(Charsets.UTF_8)))
    }
}
