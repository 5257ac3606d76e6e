package com.brivirix.hd3.domain.model

/** A stored certificate key: its key store bytes, certificate, password, alias, description and PEM data. */
class KeyIdentity(
    val keyStore: ByteArray?,
    val certificate: ByteArray?,
    val password: String?,
    val alias: String?,
    val description: String?,
    val pem: ByteArray?,
)
