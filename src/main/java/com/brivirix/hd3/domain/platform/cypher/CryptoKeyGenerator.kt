/*
 * Produces 32-byte AES key material, either random or stretched from a PIN and salt with PBKDF2,
 * so the same PIN and salt always yield the same key.
 */
package com.brivirix.hd3.domain.platform.cypher

import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/** Makes AES keys: random ones, and ones derived from a PIN or passphrase. */
object CryptoKeyGenerator {
    const val KEY_LENGTH_BYTES = 32
    private const val PBE_ALGORITHM = "PBKDF2WithHmacSHA256"
    private const val PBE_ITERATIONS = 10000

    private val random = SecureRandom()

    /** 32 random bytes: the value of a new AES-256 key. */
    @JvmStatic
    fun generateKeyValue(): ByteArray = ByteArray(KEY_LENGTH_BYTES).also { random.nextBytes(it) }

    /** The AES-256 key derived from [pin] and [salt] with PBKDF2 (HMAC-SHA256); the same input gives the same key. */
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class, NoSuchProviderException::class)
    fun generatePBEKey(pin: CharArray, salt: ByteArray): SecretKey {
        // 10000 iterations of HMAC-SHA256, asking for 32 × 8 = 256 bits of output.
        val spec = PBEKeySpec(pin, salt, PBE_ITERATIONS, KEY_LENGTH_BYTES * 8)
        try {
            val key = SecretKeyFactory.getInstance(PBE_ALGORITHM).generateSecret(spec)
            // The derived bytes are rewrapped as an AES key, since the factory's key carries the
            // PBKDF2 algorithm name.
            return SecretKeySpec(key.encoded, AESCipherHelper.KEY_ALGORITHM)
        } finally {
            // Runs even when derivation throws, wiping the password copy held by the spec.
            spec.clearPassword()
        }
    }
}
