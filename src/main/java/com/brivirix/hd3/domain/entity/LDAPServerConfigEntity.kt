package com.brivirix.hd3.domain.entity

interface LDAPServerConfigEntity {
    var flags: Int
    var id: Long
    var accountKey: Long
    var serverId: String?
    var serverAddress: String?
    var serverPort: Int
    var securityType: Int
    var bindDN: String?
    var bindPassword: String?
    var baseDN: String?
    val isValid: Boolean
}
