package com.brivirix.hd3.domain.utils.mime.mail

import com.brivirix.hd3.domain.exception.MessagingException

/** The server refused the account's credentials. */
class AuthenticationFailedException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    MessagingException(AUTHENTICATION_FAILED, message, cause)
