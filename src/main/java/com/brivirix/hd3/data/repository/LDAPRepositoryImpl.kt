/*
 * Reads LDAP server configurations from the database, either all of them or only one account's,
 * and maps each row to a config entity through ldapServerConfigMapper.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.mapper.ldapServerConfigMapper
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity
import com.brivirix.hd3.domain.repository.LDAPRepository

/** The LDAP directory servers stored in the LDAPServerSetting table. */
internal class LDAPRepositoryImpl(
    private val database: RendaVanDatabase
) : LDAPRepository {

    override fun getLDAPSettings(): List<LDAPServerConfigEntity> =
        database.lDAPServerSettingQueries.selectAll(::ldapServerConfigMapper).executeAsList()

    /**
     * The account filter runs in the query. An account with no servers gives an empty list.
     */
    override fun getLDAPSettings(accountId: Long): List<LDAPServerConfigEntity> =
        database.lDAPServerSettingQueries.selectByAccountId(accountId, ::ldapServerConfigMapper).executeAsList()
}
