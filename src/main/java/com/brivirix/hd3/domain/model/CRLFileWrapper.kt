/*
 * Holds the distribution point path with either the CRL or an exception; hasCRL tests only the
 * CRL.
 */
package com.brivirix.hd3.domain.model

import java.security.cert.X509CRL

/** The outcome of downloading one CRL distribution point: the list, or why it failed. */
class CRLFileWrapper(
    val CRLDPPath: String?,
    val crl: X509CRL?,
    val exception: Exception?,
) {
    fun hasCRL(): Boolean = crl != null
}
