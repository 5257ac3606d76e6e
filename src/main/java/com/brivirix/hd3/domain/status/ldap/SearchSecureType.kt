/*
 * Lists five LDAP connection choices: plain, SSL or TLS, some with trust-all.
 */
package com.brivirix.hd3.domain.status.ldap

/**
 * How an LDAP directory connection is secured.
 */
enum class SearchSecureType {
    LDAP_SECURE_NONE,
    LDAP_SECURE_SSL,
    LDAP_SECURE_SSL_TRUST_ALL,
    LDAP_SECURE_TLS,
    LDAP_SECURE_START_TLS_TRUST_ALL
}
