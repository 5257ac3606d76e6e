/*
 * toString masks the value, but equals and hashCode still compare it.
 */
package com.brivirix.hd3.domain.model

/** A password kept as the app stores it; never written to logs. */
data class SecurePassword(val value: String) {
    override fun toString(): String = "SecurePassword(***)"
}
