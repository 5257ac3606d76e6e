/*
 * Parses one X.509 certificate from either PEM text or bare base64 DER. Both forms reduce to the
 * same base64 string before decoding.
 */
package com.brivirix.hd3.domain.model.smime

import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64

/**
 * An X.509 certificate from its PEM text or its base64 DER (as Exchange sends certificates).
 */
internal fun parseX509Certificate(text: String): X509Certificate {
    // Removes armor lines such as "-----BEGIN CERTIFICATE-----" and all whitespace, so
    // line-wrapped text decodes as one base64 string.
    val base64 = text
        .replace(Regex("-----(BEGIN|END) [A-Z ]+-----"), "")
        .filterNot { it.isWhitespace() }
    // Text that is not valid base64 throws IllegalArgumentException here.
    val der = Base64.getDecoder().decode(base64)
    // Bytes that are not a certificate throw CertificateException here.
    return CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(der)) as X509Certificate
}
