package com.brivirix.hd3.domain.platform.cypher

import com.securepreferences.NxCryptoException

/** Keeps the app lock password: stores it, reads it back and checks a try against it. */
abstract class IPasswordManager {
    @Throws(NxCryptoException::class)
    abstract fun setPassword(password: String?)

    @Throws(NxCryptoException::class)
    abstract fun getPassword(): String?

    /** One of PolicyApi's RESULT_ codes. */
    abstract fun comparePassword(password: String?): Int

    abstract fun isEmptyPassword(): Boolean

    abstract fun getEncodePassword(password: String?): String?

    abstract fun hasAlphaInPassword(): Boolean
}
