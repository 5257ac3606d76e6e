/*
 * Validity is checked first, because checkValidity throws outside the period. Any exception gives
 * false and never propagates.
 */
package com.brivirix.hd3.engine.smime

import com.brivirix.hd3.domain.smime.SMIMECertificateVerifier
import java.security.cert.X509Certificate

/**
 * Checks a recipient's certificate before it is used: in its validity period and allowed to
 * encipher keys when it names its key usages.
 */
class CertVerifier : SMIMECertificateVerifier {
    fun verify(certificate: X509Certificate): Boolean {
        return try {
            certificate.checkValidity()
            val usage = certificate.keyUsage
            // Index 2 is the X.509 keyEncipherment bit. A certificate with no key-usage extension,
            // or with a shorter array, passes.
            usage == null || usage.size < 3 || usage[2]
        } catch (e: Exception) {
            false
        }
    }
}
