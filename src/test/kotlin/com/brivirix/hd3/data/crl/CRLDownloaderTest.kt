package com.brivirix.hd3.data.crl

import com.brivirix.hd3.api.ldap.SearchServer
import com.brivirix.hd3.api.ldap.ServerInstance
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.certificate.CertificateLifeTimeImpl
import com.brivirix.hd3.data.model.EasRecipientProxy
import com.brivirix.hd3.data.model.LDAPServerConfigProxy
import com.brivirix.hd3.data.repository.CertificateRepositoryImpl
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity
import com.brivirix.hd3.domain.exception.RevokedOrExpiredCertificateException
import com.brivirix.hd3.domain.model.smime.CertificateCRLWrapper
import com.brivirix.hd3.domain.repository.CertificateRepository
import com.brivirix.hd3.domain.status.ldap.SearchSecureType
import com.brivirix.hd3.domain.status.ldap.SearchType
import com.sun.net.httpserver.HttpServer
import com.unboundid.ldap.listener.InMemoryDirectoryServer
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig
import com.unboundid.ldap.listener.InMemoryListenerConfig
import com.unboundid.ldap.listener.SelfSignedCertificateGenerator
import com.unboundid.ldap.sdk.Attribute
import com.unboundid.util.ssl.KeyStoreKeyManager
import com.unboundid.util.ssl.SSLUtil
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.cert.X509CRL
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.CRLDistPoint
import org.bouncycastle.asn1.x509.CRLReason
import org.bouncycastle.asn1.x509.DistributionPoint
import org.bouncycastle.asn1.x509.DistributionPointName
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.X509v2CRLBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** Recipients' certificates are checked against the CRLs their distribution points serve, over HTTP and from an LDAP directory; a recipient's certificate is also looked up in a directory. */
class CRLDownloaderTest : ProgramTest() {
    private val ca = X500Name("CN=Test CA,DC=example,DC=com")
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val now = System.currentTimeMillis()
    private val signer get() = JcaContentSignerBuilder("SHA256withRSA").build(keys.private)
    private val account by lazy { StoreRows.account(started.database, "me@localhost") }

    /** A CA-issued certificate of [email], stored as the account's recipient, whose CRL is at [point]. */
    private fun recipient(email: String, serial: Long, point: String): CertificateCRLWrapper {
        val names = GeneralNames(GeneralName(GeneralName.uniformResourceIdentifier, point))
        val certificate = JcaX509CertificateConverter().getCertificate(
            JcaX509v3CertificateBuilder(ca, BigInteger.valueOf(serial), Date(now - 86_400_000), Date(now + 86_400_000), X500Name("CN=$email"), keys.public)
                .addExtension(Extension.cRLDistributionPoints, false, CRLDistPoint(arrayOf(DistributionPoint(DistributionPointName(names), null, null))))
                .build(signer)
        )
        val db = started.database
        val proxy = EasRecipientProxy().apply { emailAddress = email; accountKey = account }
        started.domainFactory.easRecipientRepository.insertRecipient(proxy)
        proxy.id = db.easRecipientQueries.findRecipients(account, listOf(email)).executeAsOne()._id
        return CertificateCRLWrapper(proxy, certificate)
    }

    private fun crlRevoking(serial: Long): ByteArray = X509v2CRLBuilder(ca, Date(now - 60_000)).setNextUpdate(Date(now + 86_400_000))
        .addCRLEntry(BigInteger.valueOf(serial), Date(now - 60_000), CRLReason.keyCompromise).build(signer).encoded

    private fun repository(): CertificateRepositoryImpl = started.domainFactory.let {
        CertificateRepositoryImpl(it, started.database, it.fileManager, it.ldapRepository, CertificateLifeTimeImpl())
    }

    /** One recipient's race over [points], tried in their order, with [ldap] as the directories of host-less LDAP points. */
    private fun worker(ldap: List<LDAPServerConfigEntity>?, vararg points: String, repository: CertificateRepository = repository()): CRLAnyDownloadWorker {
        val request = CRLDownloader(started.context, repository, ldap).RequestCDP(0).apply { crlDPPathSet = linkedSetOf(*points) }
        return CRLAnyDownloadWorker(started.context, request, repository, ldap, 10)
    }

    /** An HTTP server of [crl] at /ca.crl, and of nothing elsewhere. */
    private fun crlServer(crl: ByteArray): HttpServer = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/ca.crl") { exchange -> exchange.sendResponseHeaders(200, crl.size.toLong()); exchange.responseBody.use { it.write(crl) } }
        start()
    }

    private fun revoked(wrapper: CertificateCRLWrapper): Long? =
        started.database.easRecipientQueries.findRecipients(wrapper.recipient.accountKey, listOf(wrapper.recipient.emailAddress)).executeAsOne().isRevoked

    @Test
    fun `a certificate its HTTP distribution point's CRL lists is revoked, another is valid, and the CRL is fetched once`() {
        val served = AtomicInteger()
        val crl = crlRevoking(2)
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/ca.crl") { exchange -> served.incrementAndGet(); exchange.sendResponseHeaders(200, crl.size.toLong()); exchange.responseBody.use { it.write(crl) } }
            start()
        }
        try {
            val url = "http://localhost:${server.address.port}/ca.crl"
            val ann = recipient("ann@localhost", 2, url)
            val bob = recipient("bob@localhost", 3, url)
            val repository = repository()
            val crls = CRLDownloader(started.context, repository, emptyList()).runDownload(listOf(ann, bob), false, 10)

            assertEquals(listOf(url), crls.map { it.CRLDPPath })
            assertEquals(listOf(bob), repository.verifyCRLAndUpdateDB(listOf(ann, bob), crls, true))
            assertThrows<RevokedOrExpiredCertificateException> { repository.verifyCRLAndUpdateDB(listOf(ann, bob), crls, false) }
            assertEquals(listOf(1L, 0L), listOf(revoked(ann), revoked(bob)))
            // The saved CRL answers the next check without the network.
            assertEquals(crls.single().crl, repository.getCRL(url))
            assertEquals(1, served.get())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `an LDAP distribution point is read from the host it names, or from the configured directory when it names none`() {
        val directory = InMemoryDirectoryServer(InMemoryDirectoryServerConfig("dc=example,dc=com").apply { schema = null })
        directory.startListening()
        try {
            directory.add("dc=example,dc=com", Attribute("objectClass", "domain"))
            directory.add("cn=crl,dc=example,dc=com", Attribute("objectClass", "cRLDistributionPoint"), Attribute("certificateRevocationList;binary", crlRevoking(5)))
            directory.add("cn=crl2,dc=example,dc=com", Attribute("objectClass", "cRLDistributionPoint"), Attribute("certificateRevocationList;binary", crlRevoking(6)))
            val ann = recipient("ann@localhost", 5, "ldap:///cn=crl,dc=example,dc=com?certificateRevocationList;binary")
            val bob = recipient("bob@localhost", 6, "ldap://localhost:${directory.listenPort}/cn=crl2,dc=example,dc=com?certificateRevocationList;binary")
            val config: LDAPServerConfigEntity = LDAPServerConfigProxy("dir", "localhost", "dc=example,dc=com", null, null, directory.listenPort, 0, 0)
            val repository = repository()
            val crls = CRLDownloader(started.context, repository, listOf(config)).runDownload(listOf(ann), false, 10) +
                CRLDownloader(started.context, repository, emptyList()).runDownload(listOf(bob), false, 10)

            assertEquals(emptyList<CertificateCRLWrapper>(), repository.verifyCRLAndUpdateDB(listOf(ann, bob), crls, true))
            assertEquals(listOf(1L, 1L), listOf(revoked(ann), revoked(bob)))
        } finally {
            directory.shutDown(true)
        }
    }

    @Test
    fun `a distribution point that fails at once does not end the race before another gives the CRL`() {
        val server = crlServer(crlRevoking(7))
        try {
            val base = "http://localhost:${server.address.port}"
            val real = repository()
            // The point that serves the CRL is the slower one to answer.
            val slowToAnswer = object : CertificateRepository by real {
                override fun getCRL(crlURL: String): X509CRL? {
                    if (crlURL.endsWith("/ca.crl")) Thread.sleep(300)
                    return real.getCRL(crlURL)
                }
            }
            val result = worker(emptyList(), "$base/missing.crl", "$base/ca.crl", repository = slowToAnswer).call()

            assertEquals("$base/ca.crl", result.CRLDPPath)
            assertTrue(result.hasCRL())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `a host-less LDAP distribution point with no directory configured leaves the other points to be tried`() {
        val server = crlServer(crlRevoking(8))
        try {
            val url = "http://localhost:${server.address.port}/ca.crl"
            val hostless = "ldap:///cn=crl,dc=example,dc=com?certificateRevocationList;binary"

            assertTrue(worker(null, hostless, url).call().hasCRL())
            // With nothing to try, the request ends without a CRL.
            assertFalse(worker(emptyList(), hostless).call().hasCRL())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `a recipient's certificate is found in a StartTLS directory with a self-signed certificate when all certificates are trusted`() {
        val keyStore = SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate("test", "JKS")
        val tls = SSLUtil(KeyStoreKeyManager(keyStore.first, keyStore.second), null).createSSLSocketFactory()
        val directory = InMemoryDirectoryServer(InMemoryDirectoryServerConfig("dc=example,dc=com").apply {
            schema = null
            setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("starttls", null, 0, tls))
        })
        directory.startListening()
        try {
            directory.add("dc=example,dc=com", Attribute("objectClass", "domain"))
            directory.add("cn=ann,dc=example,dc=com", Attribute("objectClass", "person"), Attribute("mail", "ann@localhost"), Attribute("userCertificate;binary", byteArrayOf(1, 2, 3)))
            val instance = ServerInstance("dir", "localhost", directory.listenPort, SearchSecureType.LDAP_SECURE_START_TLS_TRUST_ALL, null, null, "dc=example,dc=com")
            val search = SearchServer(instance, "ann@localhost", SearchType.LDAP_SEARCH_EMAIL_ADDRESS, true).apply { run() }

            assertEquals("1,2,3", search.getPemData("userCertificate") { it.joinToString(",") })
        } finally {
            directory.shutDown(true)
        }
    }
}
