/*
 * Groups the protocol exceptions as nested classes; RedirectException also reduces a redirect
 * address to its host.
 */
package com.brivirix.hd3.api.base.exception

import java.net.URI

/** The exceptions the protocol layers end a command with. */
object Exceptions {
    /** A command failed more often than its try count allows and is given up. */
    class TryCountExceededException : Exception("Try count exceeded")

    /** The server sent the client to another host. */
    class RedirectException(val redirectUrl: String?) : Exception("Redirected to $redirectUrl") {
        companion object {
            /** The host of a redirect address, whether it came as a URL or as a bare host name. */
            @JvmStatic
            fun checkAutodiscoverRedirectHostAddressOnly(address: String): String {
                val trimmed = address.trim()
                val withScheme = if (trimmed.contains("://")) trimmed else "https://$trimmed"
                // Example: "mail.example.com:443/x" becomes host mail.example.com; if parsing
                // throws or gives no host, the text before the first '/' is used.
                return runCatching { URI(withScheme).host }.getOrNull() ?: trimmed.substringBefore('/')
            }
        }
    }
}
