/*
 * Holds one directory's settings for SearchServer, which reads url, secureType, the bind name and
 * password, and the base DN.
 */
package com.brivirix.hd3.api.ldap

import com.brivirix.hd3.domain.status.ldap.SearchSecureType

/** One LDAP directory to search: where it is, how it is secured and whom to bind as. */
class ServerInstance(
    val id: String,
    val host: String?,
    val port: Int,
    val secureType: SearchSecureType,
    val bindDN: String?,
    val bindPassword: String?,
    val baseDN: String?,
) {
    /**
     * Adds a reason code for each part that can't work (1: no host, 2: bad port, 3: a bind name
     * without its password); true when there are none.
     */
    fun isDefinitionValid(unacceptableReasons: MutableList<Int>): Boolean {
        if (host.isNullOrBlank()) unacceptableReasons.add(1)
        // Ports 1 to 65535 pass; 0 or 70000 add code 2.
        if (port !in 1..65535) unacceptableReasons.add(2)
        // A password without a bind name passes, but a bind name with a null or empty password
        // adds 3.
        if (!bindDN.isNullOrBlank() && bindPassword.isNullOrEmpty()) unacceptableReasons.add(3)
        return unacceptableReasons.isEmpty()
    }

    val url: String
        get() {
            val ssl = secureType == SearchSecureType.LDAP_SECURE_SSL || secureType == SearchSecureType.LDAP_SECURE_SSL_TRUST_ALL
            return (if (ssl) "ldaps://" else "ldap://") + host + ":" + port
        }
}
