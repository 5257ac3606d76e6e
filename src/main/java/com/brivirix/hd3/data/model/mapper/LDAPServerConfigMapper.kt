/*
 * Converts LDAP server settings between schema values and LDAPServerConfigProxy.
 * ldapServerConfigMapper narrows Long columns to Int for the proxy, and toEntity widens them back
 * to Long for LDAPServerSetting.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.LDAPServerSetting

import com.brivirix.hd3.data.model.LDAPServerConfigProxy
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity

fun ldapServerConfigMapper(_id: Long,
                           accountKey: Long?,
                           serverId: String?,
                           serverAddress: String?,
                           serverPort: Long?,
                           securityType: Long?,
                           bindDN: String?,
                           bindPassword: String?,
                           flags: Long,
                           baseDN: String?): LDAPServerConfigEntity  {
    // A missing port or security type becomes 0, and the arguments follow the proxy constructor's
    // order, not the column order.
    return LDAPServerConfigProxy(
            serverId, serverAddress, baseDN, bindDN, bindPassword,
            serverPort?.toInt() ?: 0,
            securityType?.toInt() ?: 0,
            flags.toInt()
    ).apply {
        // accountKey and id are not constructor parameters, so they are set afterwards; a null
        // accountKey becomes -1.
        this.accountKey = accountKey ?: -1L
        this.id = _id
    }
}

fun LDAPServerConfigProxy.toEntity() = LDAPServerSetting(
        id,
        accountKey,
        serverId,
        serverAddress,
        serverPort.toLong(),
        securityType.toLong(),
        bindDN,
        bindPassword,
        flags.toLong(),
        baseDN
)
