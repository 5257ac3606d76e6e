/*
 * Runs one LDAP search as a Runnable and keeps the found entries for getPemData to read
 * afterwards. run opens a JNDI context either with its credentials already set or, for StartTLS,
 * upgrades the connection before adding them. It then runs a subtree search and flattens every
 * entry into a map from lower-case attribute name to its values. Any exception ends up in error
 * instead of being thrown, so callers check error after run returns.
 */
package com.brivirix.hd3.api.ldap

import com.brivirix.hd3.domain.status.ldap.SearchSecureType
import com.brivirix.hd3.domain.status.ldap.SearchType
import java.util.Hashtable
import java.util.function.Function
import javax.naming.Context
import javax.naming.directory.SearchControls
import javax.naming.ldap.InitialLdapContext
import javax.naming.ldap.StartTlsRequest
import javax.naming.ldap.StartTlsResponse
import org.apache.http.ssl.SSLContexts

/** Searches an LDAP directory through the JDK's JNDI and keeps the entries found. */
class SearchServer(
    private val instance: ServerInstance,
    private val query: String,
    private val searchType: SearchType,
    private val binaryCertificates: Boolean,
) : Runnable {
    /**
     * One map per entry, keyed by attribute name without options and in lower case, with all
     * values of that attribute in server order.
     */
    private val results = mutableListOf<Map<String, List<Any>>>()
    var error: Exception? = null
        private set

    /**
     * Results from an earlier run are dropped first. error is not reset here.
     */
    override fun run() {
        results.clear()
        val env = Hashtable<String, Any>()
        env[Context.INITIAL_CONTEXT_FACTORY] = "com.sun.jndi.ldap.LdapCtxFactory"
        env[Context.PROVIDER_URL] = instance.url
        // Both timeouts are in milliseconds, 15 s to connect and 30 s for each read.
        env["com.sun.jndi.ldap.connect.timeout"] = "15000"
        env["com.sun.jndi.ldap.read.timeout"] = "30000"
        // With this set, JNDI returns both listed certificate attributes as byte arrays, which is
        // what getPemData looks for.
        if (binaryCertificates) env["java.naming.ldap.attributes.binary"] = "userCertificate userCertificate;binary"
        val startTls = instance.secureType == SearchSecureType.LDAP_SECURE_TLS ||
            instance.secureType == SearchSecureType.LDAP_SECURE_START_TLS_TRUST_ALL
        // Without StartTLS the credentials go into the environment before the context exists, so
        // the first connection binds with them. With no bind DN the bind stays anonymous.
        if (!startTls) bind(env)
        try {
            val ctx = InitialLdapContext(env, null)
            var tls: StartTlsResponse? = null
            try {
                if (startTls) {
                    // The upgrade has to happen on the plain connection before any credentials are
                    // set.
                    tls = ctx.extendedOperation(StartTlsRequest()) as StartTlsResponse
                    if (instance.secureType == SearchSecureType.LDAP_SECURE_START_TLS_TRUST_ALL) {
                        // In trust-all mode the host name check always passes and the socket
                        // factory accepts any server certificate.
                        tls.setHostnameVerifier { _, _ -> true }
                        tls.negotiate(SSLContexts.custom().loadTrustMaterial { _, _ -> true }.build().socketFactory)
                    } else {
                        tls.negotiate()
                    }
                    // Credentials are added only after negotiation, so the bind that uses them
                    // happens over the negotiated TLS connection.
                    if (!instance.bindDN.isNullOrBlank()) {
                        ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple")
                        ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, instance.bindDN)
                        ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, instance.bindPassword.orEmpty())
                    }
                }
                val controls = SearchControls().apply {
                    searchScope = SearchControls.SUBTREE_SCOPE
                    // The server returns at most 50 entries.
                    countLimit = 50
                }
                // The query fills {0} in the filter as a JNDI filter argument. Only the attribute
                // named by the query is requested.
                val answer = ctx.search(instance.baseDN.orEmpty(), filter(), arrayOf(query), controls)
                while (answer.hasMore()) {
                    val attributes = answer.next().attributes.all
                    val entry = mutableMapOf<String, List<Any>>()
                    while (attributes.hasMore()) {
                        val attribute = attributes.next()
                        val values = mutableListOf<Any>()
                        val all = attribute.all
                        while (all.hasMore()) values.add(all.next())
                        // Options are stripped and the name is lower-cased, so
                        // "userCertificate;binary" is stored as "usercertificate".
                        entry[attribute.id.substringBefore(';').lowercase()] = values
                    }
                    results.add(entry)
                }
            } finally {
                // The TLS layer is closed before the context, in finally, so both are closed even
                // when the search throws.
                tls?.close()
                ctx.close()
            }
        } catch (e: Exception) {
            error = e
        }
    }

    /**
     * A blank or missing bind DN leaves the environment without credentials.
     */
    private fun bind(env: Hashtable<String, Any>) {
        if (instance.bindDN.isNullOrBlank()) return
        env[Context.SECURITY_AUTHENTICATION] = "simple"
        env[Context.SECURITY_PRINCIPAL] = instance.bindDN
        env[Context.SECURITY_CREDENTIALS] = instance.bindPassword.orEmpty()
    }

    private fun filter(): String = when (searchType) {
        SearchType.LDAP_SEARCH_EMAIL_ADDRESS -> "(|(mail={0})(proxyAddresses=smtp:{0}))"
    }

    /** The first binary value of the attribute among the entries found, turned into PEM text. */
    fun getPemData(attribute: String, toPem: Function<ByteArray, String>): String? {
        // Lower-casing matches the keys that run stored.
        val name = attribute.lowercase()
        for (entry in results) {
            // Entries whose attribute is missing or has no byte-array value are skipped, and the
            // first byte-array value found wins.
            val value = entry[name]?.firstOrNull { it is ByteArray } as ByteArray? ?: continue
            return toPem.apply(value)
        }
        // Returns null when no entry has such a value, including before run or after a failed run.
        return null
    }
}
