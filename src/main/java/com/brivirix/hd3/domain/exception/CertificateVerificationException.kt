/*
 * Built from a message alone or from a message with its cause, both handed unchanged to Exception.
 */
package com.brivirix.hd3.domain.exception

/** A certificate could not be verified, e.g. its revocation list could not be read. */
class CertificateVerificationException : Exception {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
