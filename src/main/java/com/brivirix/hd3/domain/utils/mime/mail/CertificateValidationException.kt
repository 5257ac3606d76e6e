/*
 * Reports a failed TLS certificate check as a MessagingException under its own code,
 * CERTIFICATE_VALIDATION_ERROR, defined in the companion.
 */
package com.brivirix.hd3.domain.utils.mime.mail

import com.brivirix.hd3.domain.exception.MessagingException

/** The server's TLS certificate could not be validated. */
class CertificateValidationException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    MessagingException(CERTIFICATE_VALIDATION_ERROR, message, cause) {
    companion object {
        const val CERTIFICATE_VALIDATION_ERROR = 10
    }
}
