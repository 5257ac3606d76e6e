/*
 * Email plus protocol type; isGmail is true only when the type is 3, and two caches with equal
 * fields are equal.
 */
package com.brivirix.hd3.domain.accountsetup

/**
 * What the sync state code needs to know of an account without loading the whole row.
 */
data class AccountCache(val email: String, val accountProtocolType: Int) {
    val isGmail: Boolean
        get() = accountProtocolType == 3
}
