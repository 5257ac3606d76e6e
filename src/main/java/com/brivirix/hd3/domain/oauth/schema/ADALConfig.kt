/*
 * Holds the Azure AD sign-in settings of an Exchange account. DEFAULT reads client id and redirect
 * URI from JVM system properties when the class loads. getCustomConfig copies a base config and
 * replaces only authority and host.
 */
package com.brivirix.hd3.domain.oauth.schema

import java.net.URI

/** Where and as what client an Exchange account signs in to Azure AD. */
data class ADALConfig(
    val authorityUrl: String,
    val host: String,
    val clientId: String,
    val redirectUri: String,
) {
    companion object {
        /** Exchange Online with the common Azure AD authority; client id and redirect come from settings. */
        @JvmField
        val DEFAULT = ADALConfig(
            authorityUrl = "https://login.microsoftonline.com/common",
            host = "outlook.office365.com",
            clientId = System.getProperty("rendavan.msal.clientId", ""),
            redirectUri = System.getProperty("rendavan.msal.redirectUri", "http://localhost"),
        )

        /** [base] for the authority [authorityUrl] and the host of [serverUrl]. */
        @JvmStatic
        fun getCustomConfig(authorityUrl: String, serverUrl: String, base: ADALConfig): ADALConfig {
            // java.net.URI finds no host in a bare host name without a scheme, and runCatching
            // turns a malformed URL into null. Either way, the raw serverUrl becomes the host.
            val host = runCatching { URI(serverUrl).host }.getOrNull() ?: serverUrl
            return base.copy(authorityUrl = authorityUrl, host = host)
        }
    }
}
