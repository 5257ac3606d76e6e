/*
 * The one place callers get an NxConnection for an address.
 */
package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.domain.repository.CertificateKeyRepository
import java.net.URL
import java.security.cert.CertificateException

/** Makes the connection an ActiveSync client sends its requests over. */
object NxConnectionManager {
    /**
     * Returns a new NxConnection for url on each call, with default parameters; no connection is
     * shared between calls.
     */
    @JvmStatic
    @Throws(CertificateException::class)
    fun getConnection(
        keyRepository: CertificateKeyRepository,
        url: URL,
        trustAllCerts: Boolean,
        clientCertAlias: String?,
        enforcedIp: String?,
        useSni: Boolean,
    ): NxConnection = NxConnection(url)
}
