/*
 * A look-up whose alias string equals keyAlias.alias gets the certificate as a newly built PEM
 * NxCertificate. Any other alias gets null, which lets it sit in RuntimeKeyStores ahead of stored
 * certificates.
 */
package com.brivirix.hd3.engine.smime.impl.repo

import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.NxCertificate
import com.brivirix.hd3.domain.smime.SMIMEKeyStoreRepository
import com.brivirix.hd3.engine.smime.toPem
import java.security.cert.X509Certificate

/** A key store holding one public certificate under one alias, for the length of an operation. */
class PublicCertStore(private val certificate: X509Certificate, private val keyAlias: KeyAlias) : SMIMEKeyStoreRepository {
    override fun getPublicCertificate(alias: KeyAlias?): NxCertificate? =
        if (alias?.alias == keyAlias.alias) NxCertificate(certificate.toPem()) else null
}
