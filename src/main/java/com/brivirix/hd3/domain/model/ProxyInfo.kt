/*
 * Every non-empty entry needs a non-blank host and a port from 1 to 65535, or the whole text
 * fails.
 */
package com.brivirix.hd3.domain.model

/** Managed proxy settings: one or more "host:port" entries separated by commas or semicolons. */
object ProxyInfo {
    @JvmStatic
    fun validate(proxy: String?): Boolean {
        if (proxy.isNullOrBlank()) return false
        return proxy.split(',', ';').map { it.trim() }.filter { it.isNotEmpty() }.let { entries ->
            entries.isNotEmpty() && entries.all { entry ->
                val host = entry.substringBeforeLast(':', "")
                // Splitting at the last colon keeps "[::1]:8080" whole as host and port. An entry
                // with no colon gets an empty host and fails.
                val port = entry.substringAfterLast(':', "").toIntOrNull()
                host.isNotBlank() && port != null && port in 1..65535
            }
        }
    }
}
