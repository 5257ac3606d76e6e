package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.platform.cypher.SecureString

/** What autodiscover looks up with. */
data class AutodiscoverParams(
    val emailAddress: String,
    val password: SecureString,
    val serverType: Int,
    val authType: Int,
)
