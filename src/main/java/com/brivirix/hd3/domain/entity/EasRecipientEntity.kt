package com.brivirix.hd3.domain.entity


interface EasRecipientEntity {
    var emailAddress: String?
    var certificate: String?
    var accountKey: Long
    var validFrom: Long
    var validTo: Long
    var lastUpdate: Long
    var flags: Int
    var keyUsages: Int
    val isIgnoreCRL: Boolean
    var isRevoked: Boolean
    val isDistributionList: Boolean
    var distributionList: String?
    var id: Long

    companion object {
        /**
         * Reads the key usage extension of a PEM or Base64 DER certificate into bit flags: bit i is
         * set when X.509 key usage i (digitalSignature = 0 ... decipherOnly = 8) is allowed. Returns 0
         * when the certificate can't be read or has no key usage extension.
         */
        @JvmStatic
        fun getKeyUsageFlagFromPemData(pemData: String?): Int {
            if (pemData.isNullOrEmpty()) return 0
            return try {
                val base64 = pemData.replace(Regex("-----(BEGIN|END)[^-]*-----"), "").replace(Regex("\\s"), "")
                val der = java.util.Base64.getDecoder().decode(base64)
                val certificate = java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(der.inputStream()) as java.security.cert.X509Certificate
                val usages = certificate.keyUsage ?: return 0
                usages.foldIndexed(0) { index, flags, allowed -> if (allowed) flags or (1 shl index) else flags }
            } catch (e: Exception) {
                0
            }
        }
    }
}
