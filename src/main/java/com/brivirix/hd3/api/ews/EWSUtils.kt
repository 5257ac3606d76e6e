/*
 * Reads the e-mail address out of an X.509 certificate.
 */
package com.brivirix.hd3.api.ews

import java.security.cert.X509Certificate
import javax.naming.ldap.LdapName

/** Helpers for the EWS layer. */
object EWSUtils {
    /**
     * The e-mail address a certificate is issued to: its first RFC 822 subject alternative name,
     * else the subject's e-mail attribute, else an empty string.
     */
    @JvmStatic
    fun parseEmailAddressFromCert(cert: X509Certificate): String {
        // Subject alternative names come as [type, value] lists. Type 1 is an RFC 822 name, and
        // the first such name wins.
        cert.subjectAlternativeNames?.forEach { name ->
            if (name.size >= 2 && name[0] == 1) return name[1].toString()
        }
        // A subject that cannot be parsed gives an empty string.
        val subject = runCatching { LdapName(cert.subjectX500Principal.getName("RFC2253")) }.getOrNull() ?: return ""
        return subject.rdns.firstOrNull {
            it.type.equals("EMAILADDRESS", true) || it.type == "1.2.840.113549.1.9.1" || it.type.equals("E", true)
        }?.value?.let { v -> (v as? ByteArray)?.let { decodeIa5(it) } ?: v.toString() }.orEmpty()
    }

    /**
     * A value given as bytes is DER-encoded; the first two bytes, the tag and the length, are
     * dropped and the rest is read as ASCII.
     */
    private fun decodeIa5(der: ByteArray): String = if (der.size > 2) String(der, 2, der.size - 2, Charsets.US_ASCII) else ""
}
