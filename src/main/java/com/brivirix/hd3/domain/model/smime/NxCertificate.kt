/*
 * Holds a stored certificate's PEM and parses it only when needed.
 */
package com.brivirix.hd3.domain.model.smime

import java.security.cert.X509Certificate

/**
 * A certificate kept in the app's own key store, as its PEM text.
 */
class NxCertificate(val pem: String) {
    /**
     * Parsed on first access and then cached; a malformed PEM throws here, not in the constructor.
     */
    val certificate: X509Certificate by lazy { parseX509Certificate(pem) }
}
