package com.brivirix.hd3.engine.smime

import java.security.cert.X509Certificate
import java.util.Base64

/** The PEM text of a certificate, as NxCertificate holds it. */
fun X509Certificate.toPem(): String =
    "-----BEGIN CERTIFICATE-----\n" +
        Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(encoded) +
        "\n-----END CERTIFICATE-----\n"
