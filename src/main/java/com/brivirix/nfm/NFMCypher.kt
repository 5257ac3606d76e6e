/*
 * All encryption here goes through key(). On first use, key() loads the AES master key from
 * master.key or creates and saves one, then caches it in a volatile field using double-checked
 * locking. Because of this, the first call of any method may touch the disk. The database key is
 * an HMAC of a fixed label under the master key, so it changes whenever the master key does. The
 * pin-lock file holds a salt and a password-sealed copy of the key, and validate uses it to
 * rewrite master.key.
 */
package com.brivirix.nfm

import android.content.Context
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.platform.cypher.AESCipherHelper
import com.brivirix.hd3.domain.platform.cypher.CryptoKeyGenerator
import com.brivirix.hd3.domain.platform.cypher.master.NineMasterKey
import com.securepreferences.NxCryptoException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The program's master-key cypher. The master key is an AES-256 key made on first use and kept in the "nfm"
 * directory of the program's files; stored secrets (passwords, tokens) are sealed with it as Base64 text
 * ([encrypt], [decrypt]) and files are encrypted with it as streams. [setupPinLock] also keeps a copy of the
 * master key sealed with a key derived from the app lock password, from which [validate] can restore it.
 */
class NFMCypher(private val context: Context) : NineMasterKey {
    /**
     * Guards creating the key file, writing the pin lock and replacing the cached key, so these
     * steps never interleave.
     */
    private val lock = Any()

    /**
     * Null until the first key() call or a successful validate. It is volatile so the unlocked
     * fast path in key() sees a key published by another thread.
     */
    @Volatile
    private var masterKey: SecretKey? = null

    /**
     * Each getter builds a new File. The directory itself is only created by writeFile when the
     * first file is written there.
     */
    private val keyDir: File get() = File(context.filesDir, "nfm")
    private val keyFile: File get() = File(keyDir, "master.key")
    private val pinLockFile: File get() = File(keyDir, "pinlock")

    /** The key the encrypted database is opened with: hex text derived from the master key. */
    override val databaseKey: String
        get() = Mac.getInstance("HmacSHA256").run {
            // HMAC-SHA256 gives 32 bytes, and each byte becomes two lowercase hex digits, so the
            // key is 64 characters long. The same master key always yields the same text.
            init(key())
            doFinal("database".toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        }

    /** [data] sealed with the master key, as Base64 text; null for null. */
    fun encrypt(data: ByteArray?): String? {
        // Only null short-circuits. Any other array, including an empty one, is passed to the
        // helper.
        if (data == null) return null
        return try {
            AESCipherHelper.getHelper().encrypt(key(), data)
        } catch (e: GeneralSecurityException) {
            // The cause is kept, and the failure surfaces as an unchecked IllegalStateException.
            throw IllegalStateException("encrypt failed", e)
        }
    }

    /**
     * The bytes that [encrypt] sealed into [data]; empty for null or empty text.
     * @throws NxCryptoException when [data] is not such text or was sealed with another key
     */
    @Throws(NxCryptoException::class)
    fun decrypt(data: String?): ByteArray {
        // Null and empty text return at once, without loading or creating the master key.
        if (data.isNullOrEmpty()) return ByteArray(0)
        return open(key(), data)
    }

    /** The text that [encrypt] sealed (as UTF-8) into [data]; null for null or for text that doesn't open. */
    fun decryptString(data: String?): String? {
        if (data == null) return null
        return try {
            String(decrypt(data), Charsets.UTF_8)
        } catch (e: NxCryptoException) {
            null
        }
    }

    /** Encrypts all of [input] into [output]; neither is closed. @return the number of plain bytes */
    @Throws(IOException::class)
    fun encrypted(input: InputStream, output: OutputStream): Long = try {
        // Cipher setup failures are wrapped as IOException, so callers can handle stream and key
        // problems with one exception type.
        AESCipherHelper.getHelper().encryptStream(key(), input, output)
    } catch (e: GeneralSecurityException) {
        throw IOException(e)
    }

    /**
     * Decrypts all of [input], which [encrypted] wrote, into [output]; neither is closed.
     * @throws NxCryptoException when it was not encrypted with the master key
     */
    @Throws(NxCryptoException::class, IOException::class)
    fun decrypted(input: InputStream, output: OutputStream): Long = try {
        AESCipherHelper.getHelper().decryptStream(key(), input, output)
    } catch (e: GeneralSecurityException) {
        // Unlike encrypted, a GeneralSecurityException here becomes NxCryptoException, so a wrong
        // key or damaged data stays distinct from an IOException.
        throw NxCryptoException(e)
    }

    /** A stream of the plain bytes of [input], which [encrypted] or [createCipherOutputStream] wrote. */
    @Throws(IOException::class)
    fun createCipherInputStream(input: InputStream): InputStream = try {
        AESCipherHelper.getHelper().decryptStream(key(), input)
    } catch (e: GeneralSecurityException) {
        throw IOException(e)
    }

    /** A stream that encrypts into [output]; closing it closes [output]. */
    @Throws(IOException::class)
    fun createCipherOutputStream(output: OutputStream): OutputStream = try {
        AESCipherHelper.getHelper().encrypt(key(), output)
    } catch (e: GeneralSecurityException) {
        throw IOException(e)
    }

    /**
     * Keeps the master key sealed with a key derived from [password], for [validate]; an empty password
     * removes that copy.
     */
    @Throws(NxCryptoException::class)
    fun setupPinLock(password: String?) {
        synchronized(lock) {
            // A null or empty password only deletes the pin-lock file. The result of delete is
            // ignored, so a missing file is not an error.
            if (password.isNullOrEmpty()) {
                pinLockFile.delete()
                return
            }
            // A fresh salt is made on every setup, so the same password gives a different derived
            // key each time.
            val salt = CryptoKeyGenerator.generateKeyValue()
            val sealed = try {
                // The raw bytes of the master key are what gets sealed, and key() loads or creates
                // the master key first if needed.
                AESCipherHelper.getHelper().encrypt(pinKey(password, salt), key().encoded)
            } catch (e: GeneralSecurityException) {
                throw NxCryptoException(e)
            }
            // The file holds the Base64 salt, a newline, then the sealed text. validate splits on
            // that newline and reads the two parts in this order.
            writeFile(pinLockFile, AESCipherHelper.encode(salt) + "\n" + sealed)
        }
    }

    /**
     * Checks [password] against the stored password [prefPass] when the master key no longer opens it: the
     * master key is taken from the copy [setupPinLock] sealed with [password], and if it opens [prefPass] to
     * [password], it becomes the master key again.
     * @return whether [password] was right and the master key was restored
     */
    @Suppress("UNUSED_PARAMETER")
    @Throws(NxCryptoException::class)
    fun validate(fileManager: FileManager, password: String?, prefPass: String?): Boolean {
        // Null or empty inputs return false before any file is touched.
        if (password.isNullOrEmpty() || prefPass.isNullOrEmpty()) return false
        synchronized(lock) {
            if (!pinLockFile.exists()) return false
            val lines = pinLockFile.readText(Charsets.UTF_8).split('\n')
            // Fewer than two parts is treated as damage to the file, not as a wrong password.
            if (lines.size < 2) throw NxCryptoException("pin lock damaged")
            val recovered = try {
                val salt = AESCipherHelper.decode(lines[0])
                SecretKeySpec(
                    AESCipherHelper.getHelper().decryptString(pinKey(password, salt), AESCipherHelper.decode(lines[1])),
                    AESCipherHelper.KEY_ALGORITHM
                )
            } catch (e: GeneralSecurityException) {
                // A wrong password fails decryption with a GeneralSecurityException and just
                // returns false. Bad Base64, caught below, instead means the file is damaged and
                // throws.
                return false
            } catch (e: IllegalArgumentException) {
                throw NxCryptoException("pin lock damaged", e)
            }
            val stored = try {
                // The recovered key must open prefPass, and the text inside must equal password.
                // Only then is the key written back.
                String(open(recovered, prefPass), Charsets.UTF_8)
            } catch (e: NxCryptoException) {
                return false
            }
            if (stored != password) return false
            // The file is written before the cache is set, so from here on both hold the recovered
            // key.
            writeFile(keyFile, AESCipherHelper.encode(recovered.encoded))
            masterKey = recovered
            return true
        }
    }

    /**
     * Base64 decoding errors become "Not encrypted text" and cipher errors become "Decrypt
     * failed", both as NxCryptoException.
     */
    private fun open(key: SecretKey, data: String): ByteArray = try {
        AESCipherHelper.getHelper().decryptString(key, AESCipherHelper.decode(data))
    } catch (e: GeneralSecurityException) {
        throw NxCryptoException("Decrypt failed", e)
    } catch (e: IllegalArgumentException) {
        throw NxCryptoException("Not encrypted text", e)
    }

    private fun pinKey(password: String, salt: ByteArray): SecretKey = try {
        // Password-based derivation gives the same key for the same password and salt. That is
        // what lets validate reopen what setupPinLock sealed.
        CryptoKeyGenerator.generatePBEKey(password.toCharArray(), salt)
    } catch (e: GeneralSecurityException) {
        throw NxCryptoException(e)
    }

    /** The master key: read from its file, or made and saved there the first time. */
    private fun key(): SecretKey {
        // Fast path without the lock. The second check inside the lock stops two threads from each
        // creating and saving a different new key.
        masterKey?.let { return it }
        synchronized(lock) {
            masterKey?.let { return it }
            val file = keyFile
            val value = if (file.exists()) {
                // trim drops a trailing newline or blanks around the Base64 text.
                AESCipherHelper.decode(file.readText(Charsets.UTF_8).trim())
            } else {
                CryptoKeyGenerator.generateKeyValue().also { writeFile(file, AESCipherHelper.encode(it)) }
            }
            return SecretKeySpec(value, AESCipherHelper.KEY_ALGORITHM).also { masterKey = it }
        }
    }

    /**
     * Writes to a ".tmp" sibling first and then renames it onto the target, so the target never
     * holds a half-written text when the rename succeeds. If that rename fails, the target is
     * deleted and the rename is tried once more.
     */
    private fun writeFile(file: File, text: String) {
        file.parentFile?.mkdirs()
        val temp = File(file.parentFile, file.name + ".tmp")
        temp.writeText(text, Charsets.UTF_8)
        // First clears read permission for everyone, then grants it to the owner only.
        temp.setReadable(false, false)
        temp.setReadable(true, true)
        if (!temp.renameTo(file)) {
            file.delete()
            temp.renameTo(file)
        }
    }
}
