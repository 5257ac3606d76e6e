/*
 * Encrypts with AES under a caller-supplied key in two formats. Single values go through seal and
 * open as GCM, laid out as IV, cipher text and tag, and travel as Base64 via encode and decode.
 * Streams use CBC with the IV written in the clear at the front; encrypt(key, output) and
 * decryptStream(key, input) wrap streams, while encryptStream and decryptStream with two streams
 * copy everything through pump. Every IV comes from one shared SecureRandom, and the single
 * instance is reached through getHelper.
 */
package com.brivirix.hd3.domain.platform.cypher

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec

/**
 * AES encryption with a caller's key, on the JDK's crypto. A value is sealed with AES/GCM under a fresh
 * 12-byte IV (written before the cipher text, so a wrong key or changed data fails to open); a stream is
 * AES/CBC/PKCS5 under a fresh 16-byte IV written at its start.
 */
class AESCipherHelper private constructor() {

    /** [plain] sealed under [key], as Base64 text. */
    @Throws(GeneralSecurityException::class)
    fun encrypt(key: SecretKey, plain: ByteArray): String = encode(seal(key, plain))

    /** The plain bytes of [sealed] (IV and cipher text, as [encrypt] writes them once Base64-decoded). */
    @Throws(GeneralSecurityException::class)
    fun decryptString(key: SecretKey, sealed: ByteArray): ByteArray = open(key, sealed)

    /** A stream that encrypts what is written to it into [output]; closing it closes [output]. */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun encrypt(key: SecretKey, output: OutputStream): CipherOutputStream {
        // The IV goes out unencrypted before the cipher stream is created, so the reader can take
        // it back first with readIv.
        val iv = ByteArray(STREAM_IV_LENGTH).also { random.nextBytes(it) }
        output.write(iv)
        return CipherOutputStream(output, streamCipher(Cipher.ENCRYPT_MODE, key, iv))
    }

    /** A stream of the plain bytes of [input], which [encrypt] (stream) wrote. */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun decryptStream(key: SecretKey, input: InputStream): InputStream =
        CipherInputStream(input, streamCipher(Cipher.DECRYPT_MODE, key, readIv(input)))

    /** Encrypts all of [input] into [output] in the stream format; neither is closed. @return the plain bytes read */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun encryptStream(key: SecretKey, input: InputStream, output: OutputStream): Long {
        val iv = ByteArray(STREAM_IV_LENGTH).also { random.nextBytes(it) }
        output.write(iv)
        return pump(streamCipher(Cipher.ENCRYPT_MODE, key, iv), input, output)
    }

    /** Decrypts all of [input] (stream format) into [output]; neither is closed. @return the cipher bytes read */
    @Throws(GeneralSecurityException::class, IOException::class)
    fun decryptStream(key: SecretKey, input: InputStream, output: OutputStream): Long =
        pump(streamCipher(Cipher.DECRYPT_MODE, key, readIv(input)), input, output)

    /**
     * Output is 12 IV bytes, then the cipher text, then GCM's 16-byte tag, which doFinal appends:
     * a 5-byte value becomes 33 bytes, 44 Base64 characters.
     */
    private fun seal(key: SecretKey, plain: ByteArray): ByteArray {
        val iv = ByteArray(GCM_IV_LENGTH).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(VALUE_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
        return iv + cipher.doFinal(plain)
    }

    private fun open(key: SecretKey, sealed: ByteArray): ByteArray {
        // Anything shorter than the IV cannot even be split; a value with an IV but a bad tag
        // fails later in doFinal with an AEADBadTagException.
        if (sealed.size < GCM_IV_LENGTH) throw GeneralSecurityException("cipher text too short")
        val cipher = Cipher.getInstance(VALUE_TRANSFORMATION)
        // The IV is read straight from the first 12 bytes of sealed, and the rest is cipher text
        // plus tag.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, sealed, 0, GCM_IV_LENGTH))
        return cipher.doFinal(sealed, GCM_IV_LENGTH, sealed.size - GCM_IV_LENGTH)
    }

    private fun streamCipher(mode: Int, key: SecretKey, iv: ByteArray): Cipher =
        Cipher.getInstance(STREAM_TRANSFORMATION).apply { init(mode, key, IvParameterSpec(iv)) }

    /**
     * readNBytes returns fewer than 16 bytes only at end of stream, which here means an empty or
     * truncated stream.
     */
    private fun readIv(input: InputStream): ByteArray {
        val iv = input.readNBytes(STREAM_IV_LENGTH)
        if (iv.size != STREAM_IV_LENGTH) throw IOException("encrypted stream too short")
        return iv
    }

    /**
     * Reads until end of input, feeding each chunk to the cipher and writing what it yields, then
     * writes the final block; with PKCS5 padding, 20 plain bytes come out as 32 cipher bytes.
     */
    private fun pump(cipher: Cipher, input: InputStream, output: OutputStream): Long {
        val buffer = ByteArray(BUFFER_SIZE)
        var total = 0L
        while (true) {
            val n = input.read(buffer)
            if (n < 0) break
            total += n
            // update returns null when the input so far does not complete a block, so nothing is
            // written until it does.
            cipher.update(buffer, 0, n)?.let { output.write(it) }
        }
        output.write(cipher.doFinal())
        output.flush()
        // The count is of bytes read from input: plain bytes when encrypting, cipher bytes after
        // the IV when decrypting.
        return total
    }

    companion object {
        const val KEY_ALGORITHM = "AES"
        private const val VALUE_TRANSFORMATION = "AES/GCM/NoPadding"
        private const val STREAM_TRANSFORMATION = "AES/CBC/PKCS5Padding"
        private const val GCM_IV_LENGTH = 12
        private const val GCM_TAG_BITS = 128
        private const val STREAM_IV_LENGTH = 16
        private const val BUFFER_SIZE = 64 * 1024

        private val random = SecureRandom()
        private val helper = AESCipherHelper()

        @JvmStatic
        fun getHelper(): AESCipherHelper = helper

        /** [data] as Base64 text without line breaks. */
        @JvmStatic
        fun encode(data: ByteArray): String = java.util.Base64.getEncoder().encodeToString(data)

        /** The bytes of the Base64 text [text]. @throws IllegalArgumentException when it is not Base64 */
        @JvmStatic
        fun decode(text: String): ByteArray = java.util.Base64.getDecoder().decode(text)
    }
}
