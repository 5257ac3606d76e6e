package com.brivirix.hd3.domain.model

/** A signed-in online meeting account and its tokens. */
data class OnlineMeetingAccount(
    val type: OnlineMeetingType,
    val email: String,
    val accessToken: String,
    val refreshToken: String,
)
