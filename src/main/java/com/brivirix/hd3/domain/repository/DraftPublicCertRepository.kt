/*
 * Supplies one X509Certificate, or null, which callers must handle.
 */
package com.brivirix.hd3.domain.repository

import java.security.cert.X509Certificate

interface DraftPublicCertRepository {
    fun getPublicCertificate(): X509Certificate?
}
