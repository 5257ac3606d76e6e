package com.brivirix.hd3.domain.model.nfal

/**
 * A one-time password the workspace backend sent to [email]: how long it stays valid, how long
 * before another may be asked for (seconds), and when it was sent.
 */
data class NFALOTPExpiresIn(
    val email: String,
    val expiresIn: Long = 0L,
    val resendAfter: Long = 0L,
    val sentAt: Long = 0L
)
