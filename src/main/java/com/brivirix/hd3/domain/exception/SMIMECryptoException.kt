package com.brivirix.hd3.domain.exception

import com.brivirix.hd3.domain.model.smime.SMIMEStatus

/** Signing or encrypting a message with S/MIME failed; [status] says how, [exceptionType] is the mail error code. */
class SMIMECryptoException @JvmOverloads constructor(
    message: String?,
    val status: SMIMEStatus? = null,
    val exceptionType: Int = MessagingException.UNSPECIFIED_EXCEPTION,
) : RuntimeException(message)
