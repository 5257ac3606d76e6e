package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.platform.cypher.SecureString

interface CredentialEntity {
    val isFullAccessGmail: Boolean
    var providerId: String?
    var accessToken: SecureString?
    var refreshToken: SecureString?
    var expiration: Long
    var id: Long

    val isSaved: Boolean
        get() = id > 0
}
