/*
 * getCRL parses the distribution-point URI. A URI with a host is read anonymously from that host.
 * Without a host, each configured LDAP server is tried in order and the first non-null result
 * wins. read builds a JNDI environment, asks for the attribute named in the URI query and returns
 * the first byte-array value found. JNDI naming errors are rethrown as IOException.
 */
package com.brivirix.hd3.engine.smime.verify.network

import android.content.Context
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity
import com.brivirix.hd3.domain.repository.LDAPRepository
import java.io.IOException
import java.net.URI
import java.net.URLDecoder
import java.util.Hashtable
import javax.naming.directory.InitialDirContext

/**
 * Reads a certificate revocation list from an LDAP distribution point
 * (ldap://host:port/dn?attribute) through the JDK's JNDI; a point that names no host is read from
 * the directory an LDAP setting names.
 */
class DownloadLDAP(private val ldapRepository: LDAPRepository) {

    @Throws(IOException::class)
    fun getCRL(crlURL: String): ByteArray? {
        val uri = URI(crlURL)
        // runCatching hides each server's failure. If every server fails or returns null, getCRL
        // returns null instead of throwing.
        val host = uri.host ?: return ldapRepository.getLDAPSettings().firstNotNullOfOrNull {
            runCatching { getEmptyHostCRLByLdapConfigs(null, crlURL, it) }.getOrNull()
        }
        return read("ldap://$host:${if (uri.port > 0) uri.port else 389}", null, null, crlURL)
    }

    @Throws(IOException::class)
    fun getEmptyHostCRLByLdapConfigs(context: Context?, crlURL: String, config: LDAPServerConfigEntity): ByteArray? {
        // securityType 1 or 2 selects ldaps, and any other value plain ldap.
        val scheme = if (config.securityType == 1 || config.securityType == 2) "ldaps" else "ldap"
        return read("$scheme://${config.serverAddress}:${config.serverPort}", config.bindDN, config.bindPassword, crlURL)
    }

    private fun read(provider: String, bindDN: String?, password: String?, crlURL: String): ByteArray? {
        val uri = URI(crlURL)
        // The DN is the path with its leading slash removed, percent-decoded: "/cn=CA%2Co=X" gives
        // "cn=CA,o=X".
        val dn = URLDecoder.decode(uri.rawPath.orEmpty().removePrefix("/"), "UTF-8")
        // The attribute is the query text before any further '?', decoded. An empty or missing
        // query falls back to the default.
        val attribute = uri.rawQuery?.substringBefore('?')?.let { URLDecoder.decode(it, "UTF-8") }
            ?.ifEmpty { null } ?: "certificateRevocationList;binary"
        val env = Hashtable<String, Any>()
        env[javax.naming.Context.INITIAL_CONTEXT_FACTORY] = "com.sun.jndi.ldap.LdapCtxFactory"
        env[javax.naming.Context.PROVIDER_URL] = provider
        // This property makes JNDI return the attribute as byte[] rather than String. It takes the
        // bare name, so the ";binary" option is cut off.
        env["java.naming.ldap.attributes.binary"] = attribute.substringBefore(';')
        // A blank or null bind DN leaves the connection anonymous.
        if (!bindDN.isNullOrBlank()) {
            env[javax.naming.Context.SECURITY_AUTHENTICATION] = "simple"
            env[javax.naming.Context.SECURITY_PRINCIPAL] = bindDN
            env[javax.naming.Context.SECURITY_CREDENTIALS] = password.orEmpty()
        }
        return try {
            val ctx = InitialDirContext(env)
            try {
                // Both the name with its option and the bare name are requested, because a server
                // may return the value under either.
                val attributes = ctx.getAttributes(dn, arrayOf(attribute, attribute.substringBefore(';')))
                val all = attributes.all
                while (all.hasMore()) {
                    val value = all.next().get()
                    // Values that are not byte arrays are skipped. If none remains, the result is
                    // null.
                    if (value is ByteArray) return value
                }
                null
            } finally {
                // The context is closed in finally, including when a value returns early from the
                // loop.
                ctx.close()
            }
        } catch (e: javax.naming.NamingException) {
            throw IOException("LDAP CRL download failed: ${e.message}", e)
        }
    }
}
