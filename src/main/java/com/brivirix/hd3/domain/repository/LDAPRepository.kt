/*
 * Returns lists of LDAPServerConfigEntity, either with no argument or for one accountId.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity

/**
 * The LDAP directory servers an account searches.
 */
interface LDAPRepository {
    fun getLDAPSettings(): List<LDAPServerConfigEntity>
    fun getLDAPSettings(accountId: Long): List<LDAPServerConfigEntity>
}
