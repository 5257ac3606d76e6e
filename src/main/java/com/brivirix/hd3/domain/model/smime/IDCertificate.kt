package com.brivirix.hd3.domain.model.smime

import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.X509Certificate

/**
 * A personal S/MIME identity: the private key, its public key, the certificate chain and the PEM
 * text it was read from.
 */
class IDCertificate(
    val privateKey: PrivateKey?,
    val publicKey: PublicKey?,
    val certificates: List<X509Certificate>,
    val pemData: String?
)
