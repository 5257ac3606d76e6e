package com.brivirix.hd3.domain.entity


interface CredentialEntity {
    val isFullAccessGmail: Boolean
    var providerId: String?
    var expiration: Long
    var id: Long
}
