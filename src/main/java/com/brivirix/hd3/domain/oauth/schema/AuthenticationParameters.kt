/*
 * Pulls the authority and resource out of a Bearer WWW-Authenticate header. The regex collects
 * every key="value" pair with keys lowercased. The first of authorization_uri, authorization and
 * authority that is present gives the URI.
 */
package com.brivirix.hd3.domain.oauth.schema

/** The authority a server names in its "WWW-Authenticate: Bearer …" challenge. */
class AuthenticationParameters private constructor(val authority: String, val resource: String?) {

    companion object {
        private val PARAMETER = Regex("""([A-Za-z_]+)\s*=\s*"([^"]*)"""")

        /**
         * Reads `Bearer authorization_uri="https://login.example/tenant/oauth2/authorize", resource_id="…"`;
         * the authority is the authorization URI without its "/oauth2/…" end.
         * @throws IllegalArgumentException when the header is no Bearer challenge or names no authority
         */
        @JvmStatic
        fun createFromResponseAuthenticateHeader(header: String?): AuthenticationParameters {
            val value = header?.trim() ?: throw IllegalArgumentException("no header")
            if (!value.startsWith("Bearer", ignoreCase = true)) throw IllegalArgumentException("not a Bearer challenge")
            // Only quoted values match. When a key appears twice, associate keeps the last value.
            val params = PARAMETER.findAll(value).associate { it.groupValues[1].lowercase() to it.groupValues[2] }
            val uri = params["authorization_uri"] ?: params["authorization"] ?: params["authority"]
            if (uri.isNullOrBlank()) throw IllegalArgumentException("no authority in the challenge")
            // Everything from "/oauth2/" on is cut and trailing slashes are dropped.
            // "x/tenant/oauth2/authorize" becomes "x/tenant", and "x/tenant/", which lacks that
            // part, also becomes "x/tenant".
            val authority = uri.substringBefore("/oauth2/").trimEnd('/')
            return AuthenticationParameters(authority, params["resource_id"] ?: params["resource"])
        }
    }
}
