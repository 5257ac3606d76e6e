package com.brivirix.hd3.domain.status.ldap

/**
 * What an LDAP directory search looks for.
 */
enum class SearchType { LDAP_SEARCH_EMAIL_ADDRESS }
