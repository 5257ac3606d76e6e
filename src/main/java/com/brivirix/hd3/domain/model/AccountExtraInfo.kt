package com.brivirix.hd3.domain.model

/** Account values the server reports after sign-in: alias, primary address, connected accounts, signatures. */
data class AccountExtraInfo(
    val alias: String?,
    val primaryEmail: String?,
    val connectedAccount: List<String>?,
    val newSignatureKey: Long?,
    val replySignatureKey: Long?,
)
