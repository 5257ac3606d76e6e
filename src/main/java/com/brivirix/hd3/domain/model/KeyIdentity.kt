package com.brivirix.hd3.domain.model

/** A stored certificate key: its key store bytes, certificate, password, alias, description and PEM data. */
class KeyIdentity(
    val privateKey: ByteArray?,
    val certKey: ByteArray?,
    val password: String?,
    val alias: String?,
    val description: String?,
    val pemData: ByteArray?,
)
