/*
 * Reduces an autodiscover redirect URL to its host and flags redirects that leave HTTPS when the
 * earlier host auth had certain flag bits set.
 */
package com.brivirix.hd3.data.extension

import com.brivirix.hd3.domain.entity.HostAuthEntity
import java.util.Locale

fun String?.checkAutodiscoverRedirectHostAddressOnly(): String? {
    if (this == null || this.isBlank()) return null
    val address = this.lowercase()
        .replace(Regex("https://|http://"), "")
        .replace("/autodiscover/autodiscover.xml".lowercase(Locale.getDefault()), "")
    // Only one trailing slash is dropped.
    if (address.endsWith("/")) {
        return address.substring(0, address.length - 1)
    }
    return address
}

fun String?.isHttps(): Boolean {
    if (this == null || this.isBlank()) return false
    val address = this.lowercase()
    return address.startsWith("https:")
}

fun String?.isNotSecureRedirection(old: HostAuthEntity?): Boolean {
    if (old == null) return false
    // True only when old has any bit of 11 set and this is null, blank or lacks "https:".
    return (old.flags and 11) != 0 && this.isHttps().not()
}
