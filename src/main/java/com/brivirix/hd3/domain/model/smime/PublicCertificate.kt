/*
 * Pairs a recipient address with its encryption certificate, accepting a parsed certificate,
 * encoded text, or a stored certificate.
 */
package com.brivirix.hd3.domain.model.smime

import java.security.cert.X509Certificate

/**
 * A recipient's address and the certificate a mail to it is encrypted with.
 */
class PublicCertificate(val email: String?, val certificate: X509Certificate) {
    /** A certificate Exchange sent as base64 DER (or PEM). */
    constructor(email: String?, encodedCertificate: String) : this(email, parseX509Certificate(encodedCertificate))

    /**
     * Reading the certificate forces the stored certificate's lazy parse, so a bad PEM fails here.
     */
    constructor(email: String?, certificate: NxCertificate) : this(email, certificate.certificate)
}
