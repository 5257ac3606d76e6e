/*
 * Carries either a message or a cause, one per constructor, and passes it straight to Exception.
 */
package com.brivirix.hd3.domain.exception

/** No certificate revocation list could be had for a certificate. */
class CRLNotFoundException : Exception {
    constructor(message: String?) : super(message)
    constructor(cause: Throwable?) : super(cause)
}
