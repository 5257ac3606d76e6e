/*
 * Interface for a clock and a revocation-list expiry check, plus fixed cache lifetimes.
 */
package com.brivirix.hd3.domain.certificatge

import java.security.cert.X509CRL

/**
 * Tells the current time and whether a cached certificate revocation list has expired.
 */
interface CertificateLifeTime {
    fun getNow(): Long
    fun isCRLExpired(crl: X509CRL, cacheSaveDate: Long): Boolean

    /** How long cached revocation data stays valid, in hours. */
    enum class LifeTime(private val hours: Long) {
        CRL_CACHE_LIFETIME_IN_MILLIS(24),
        CERTIFICATE_CACHE_LIFETIME_IN_MILLIS(24);

        /**
         * The constants store hours and are converted here, so 24 gives 24*60*60*1000 = 86,400,000
         * ms.
         */
        fun toHourMillis(): Long = hours * 60 * 60 * 1000
    }
}
