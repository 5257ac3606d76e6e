package com.brivirix.hd3.domain.smime

/**
 * Verifies the certificates that S/MIME recipients are resolved with.
 */
interface SMIMECertificateVerifier
