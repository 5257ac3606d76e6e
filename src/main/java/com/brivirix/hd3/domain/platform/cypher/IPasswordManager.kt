/*
 * Declares how the app lock password is stored, read back and checked, and supplies the SHA-256
 * hashing and Base64 encoding that implementations share.
 */
package com.brivirix.hd3.domain.platform.cypher

import com.securepreferences.NxCryptoException
import java.security.MessageDigest
import java.util.Base64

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

    /** How the password managers hash and store a password. */
    object Password {
        /** The SHA-256 digest of [password]'s UTF-8 bytes: lower-case hex when [hex], else Base64. */
        @JvmStatic
        fun sha256(password: String?, hex: Boolean): String {
            // A null password is hashed as the empty string, so null and "" give the same digest.
            val digest = MessageDigest.getInstance("SHA-256").digest((password ?: "").toByteArray(Charsets.UTF_8))
            // The 32-byte digest is 64 hex characters, or 44 Base64 characters ending in one '='.
            return if (hex) digest.joinToString("") { "%02x".format(it) } else Base64.getEncoder().encodeToString(digest)
        }

        /** [value] in its stored form (Base64 of its UTF-8 bytes). */
        @JvmStatic
        fun encode(value: String): String = Base64.getEncoder().encodeToString(value.toByteArray(Charsets.UTF_8))

        /** The value that [encode] stored as [stored]. */
        @JvmStatic
        fun decode(stored: String): String = String(Base64.getDecoder().decode(stored), Charsets.UTF_8)
    }
}
