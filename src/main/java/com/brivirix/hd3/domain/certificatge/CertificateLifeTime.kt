package com.brivirix.hd3.domain.certificatge

import java.security.cert.X509CRL

/**
 * Tells the current time and whether a cached certificate revocation list has expired.
 */
interface CertificateLifeTime {
    fun getNow(): Long
    fun isCRLExpired(crl: X509CRL, cacheSaveDate: Long): Boolean
}
