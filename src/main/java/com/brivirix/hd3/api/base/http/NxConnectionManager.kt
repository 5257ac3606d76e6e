package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.domain.repository.CertificateKeyRepository
import java.net.URL

/** Makes the connection an ActiveSync client sends its requests over. */
object NxConnectionManager {
    @JvmStatic
    fun getConnection(
        keyRepository: CertificateKeyRepository,
        url: URL,
        trustAllCerts: Boolean,
        clientCertAlias: String?,
        enforcedIp: String?,
        useSni: Boolean,
    ): NxConnection = NxConnection(url)
}
