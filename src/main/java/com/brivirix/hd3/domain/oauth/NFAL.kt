/*
 * Recognises the NFAL provider id. isProvider ignores case, so "NFAL" matches and null does not.
 */
package com.brivirix.hd3.domain.oauth

/** The vendor's own sign-in service (NFAL), as an OAuth provider. */
object NFAL {
    const val PROVIDER_ID = "nfal"

    /** Whether [providerId] names the NFAL provider. */
    @JvmStatic
    fun isProvider(providerId: String?): Boolean = PROVIDER_ID.equals(providerId, ignoreCase = true)
}
