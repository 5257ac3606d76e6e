package com.brivirix.hd3.data

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/** Test identities made on the spot with BouncyCastle, as a user would import them. */
object Identities {
    const val PASSWORD = "p12pass"

    /** A new RSA key pair and a self-signed certificate of [address] (its subject and RFC 822 name) for it, valid a day either side of now. */
    fun selfSigned(address: String): Pair<KeyPair, X509Certificate> {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val name = X500Name("CN=$address")
        val now = System.currentTimeMillis()
        return keys to JcaX509CertificateConverter().getCertificate(
            JcaX509v3CertificateBuilder(name, BigInteger.ONE, Date(now - 86_400_000), Date(now + 86_400_000), name, keys.public)
                .addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.rfc822Name, address)))
                .build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private))
        )
    }

    /** A new self-signed RSA identity of [address] as a .p12 with [PASSWORD], in base64. */
    fun p12(address: String): String {
        val (keys, certificate) = selfSigned(address)
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("identity", keys.private, PASSWORD.toCharArray(), arrayOf(certificate))
        }
        return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { store.store(it, PASSWORD.toCharArray()) }.toByteArray())
    }
}
