/*
 * Declares certificate revocation list download by URL, with an optional LDAP server config.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity
import com.brivirix.hd3.domain.exception.CertificateVerificationException
import com.brivirix.hd3.domain.exception.InvalidUriException

import java.io.IOException
import java.security.cert.X509CRL

interface CertificateRepository {
    @Throws(CertificateVerificationException::class, IOException::class, InvalidUriException::class)
    fun getCRL(crlURL: String): X509CRL?
    @Throws(CertificateVerificationException::class, IOException::class, InvalidUriException::class)
    fun getCRL(crlURL: String, config: LDAPServerConfigEntity?): X509CRL?
}
