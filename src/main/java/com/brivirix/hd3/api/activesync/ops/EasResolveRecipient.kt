/*
 * Resolves recipient addresses to ActiveSync recipient entries, optionally with certificates.
 * Those certificates would be checked by the S/MIME verifier, under the retry policy and CRL
 * settings the constructor takes. runSync returns an empty list for any input, so no certificate
 * is verified and none of the declared exceptions is thrown.
 */
package com.brivirix.hd3.api.activesync.ops

import android.content.Context
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.EasRecipientEntity
import com.brivirix.hd3.domain.exception.CRLNotFoundException
import com.brivirix.hd3.domain.exception.CertificateVerificationException
import com.brivirix.hd3.domain.exception.RevokedOrExpiredCertificateException
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.smime.SMIMECertificateVerifier
import com.brivirix.hd3.engine.smime.CertRetryPolicy

/**
 * Plain stand-in (see [ActiveSyncStandIn]) for the ActiveSync ResolveRecipients command: no
 * server is asked, so no recipient certificates are found.
 */
class EasResolveRecipient(
    private val context: Context,
    private val account: AccountEntity,
    private val certVerifier: SMIMECertificateVerifier,
    private val fetchCertificates: Boolean,
    private val lenientCRLCheck: Boolean,
    private val supported: Boolean,
    private val retryPolicy: CertRetryPolicy,
    private val commandAlarm: CommandAlarm?,
    private val domainFactory: DomainFactory,
) {
    @Throws(RevokedOrExpiredCertificateException::class, CRLNotFoundException::class, CertificateVerificationException::class)
    fun runSync(addresses: Array<String>, certificates: Boolean): List<EasRecipientEntity> = emptyList()
}
