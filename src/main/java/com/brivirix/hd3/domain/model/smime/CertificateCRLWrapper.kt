/*
 * Reads the CRL distribution point URLs from a recipient's certificate so the revocation lists can
 * be fetched, then checks the fetched lists against that certificate. The two calls work in order:
 * getCRLDistributionPoints supplies the URLs, and verifyRevoked takes the files downloaded from
 * them. Neither call keeps state between calls.
 */
package com.brivirix.hd3.domain.model.smime

import com.brivirix.hd3.domain.entity.EasRecipientEntity
import com.brivirix.hd3.domain.model.CRLFileWrapper
import java.security.cert.X509Certificate
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.x509.CRLDistPoint
import org.bouncycastle.asn1.x509.DistributionPointName
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames

/**
 * A recipient's certificate checked against the certificate revocation lists it names.
 */
class CertificateCRLWrapper(
    @JvmField val recipient: EasRecipientEntity,
    @JvmField val certificate: X509Certificate
) {
    /** The URLs of the CRL distribution points the certificate names. */
    fun getCRLDistributionPoints(): List<String> {
        // getExtensionValue gives the extension still wrapped in its DER OCTET STRING, or null
        // when the certificate has no distribution points; in that case there are no URLs.
        val extension = certificate.getExtensionValue(CRL_DISTRIBUTION_POINTS_OID) ?: return emptyList()
        // The OCTET STRING wrapper has to be removed before the inner bytes can be parsed as a
        // CRLDistPoint.
        val points = CRLDistPoint.getInstance(ASN1OctetString.getInstance(extension).octets)
        // A certificate can list several distribution points, each with several names, so their
        // URL lists are joined into one flat list.
        return points.distributionPoints.flatMap { point ->
            val name = point.distributionPoint
            // A point with no name, or with a name relative to the CRL issuer, has no full name to
            // read, so it adds no URL.
            if (name == null || name.type != DistributionPointName.FULL_NAME) {
                // Points that are skipped add nothing, and the other points are still read.
                emptyList()
            } else {
                // Only URI general names are kept, such as an http or ldap URL. Directory names
                // and e-mail names in the same point are dropped.
                GeneralNames.getInstance(name.name).names
                    .filter { it.tagNo == GeneralName.uniformResourceIdentifier }
                    .map { it.name.toString() }
            }
        }
    }

    /** Whether a downloaded CRL of the certificate's issuer lists it as revoked. */
    fun verifyRevoked(crlFiles: List<CRLFileWrapper>): Boolean = crlFiles.any { file ->
        val crl = file.crl ?: return@any false
        // Only a CRL from the certificate's own issuer is checked, so a CRL from another CA cannot
        // mark it revoked. A file with no parsed CRL is skipped, and one matching CRL is enough.
        crl.issuerX500Principal == certificate.issuerX500Principal && crl.isRevoked(certificate)
    }

    companion object {
        /**
         * The standard X.509 object identifier of the CRL distribution points extension.
         */
        private const val CRL_DISTRIBUTION_POINTS_OID = "2.5.29.31"
    }
}
