package com.brivirix.hd3.domain.model.virtual

/**
 * What a signature is used for: new mail, or replies and forwards.
 */
enum class SignatureUsage { New, ReplyOrForward }
