package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.platform.cypher.SecureString

/** A signed-in online meeting account and its tokens. */
data class OnlineMeetingAccount(
    val type: OnlineMeetingType,
    val email: String,
    val accessToken: SecureString,
    val refreshToken: SecureString,
)
