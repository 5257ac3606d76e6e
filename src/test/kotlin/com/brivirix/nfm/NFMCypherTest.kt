/*
 * Tests NFMCypher over a temporary data folder. Credential tokens are sealed through toEntity and
 * opened again by credentialMapper, a cypher on another folder's master key opens nothing, and
 * file contents round-trip through the streaming calls. A lost master key comes back through the
 * PIN lock. Each cypher is built from Context(dataDir), and the tests depend on the master key
 * kept under that folder being found again by a new cypher instance.
 */
package com.brivirix.nfm

import android.content.Context
import app.rendavan.desktop.schema.Credential
import com.brivirix.hd3.data.model.CredentialProxy
import com.brivirix.hd3.data.model.mapper.credentialMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import com.securepreferences.NxCryptoException
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy

class NFMCypherTest {
    /** validate is handed the file manager but reads nothing from it. */
    private val unusedFileManager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FileManager::class.java)) { _, _, _ ->
        throw UnsupportedOperationException()
    } as FileManager

    /**
     * JUnit gives each test a new empty folder, so every test starts with no master key on disk.
     */
    @TempDir
    lateinit var dataDir: File

    @Test
    fun `a credential's tokens are stored encrypted and read back after a restart`() {
        // The tokens go in as secure strings, and 1234L is expected back unchanged as the
        // expiration.
        val credential = CredentialProxy(7, "google", "access-token".toSecureString(), "refresh-token".toSecureString(), 1234L)

        val row = credential.toEntity(NFMCypher(Context(dataDir)))
        // Neither token may be stored as plain text; the refresh check only requires that the word
        // does not appear in the row.
        assertNotEquals("access-token", row.accessToken)
        assertFalse(row.refreshToken!!.contains("refresh"))

        // A new cypher over the same data folder reads the master key that the first one saved.
        val read = credentialMapper(NFMCypher(Context(dataDir)), row)
        assertEquals("access-token", read.accessToken!!.toInsecureString())
        assertEquals("refresh-token", read.refreshToken!!.toInsecureString())
        assertEquals(1234L, read.expiration)
    }

    @Test
    fun `another master key opens nothing`(@TempDir otherDir: File) {
        val sealed = NFMCypher(Context(dataDir)).encrypt("secret".toByteArray())
        val other = NFMCypher(Context(otherDir))

        // The wrong key fails in three ways: decryptString gives null, decrypt throws
        // NxCryptoException, and the mapper yields a null token instead of throwing.
        assertNull(other.decryptString(sealed))
        assertThrows(NxCryptoException::class.java) { other.decrypt(sealed) }
        assertNull(credentialMapper(other, Credential(1, "p", sealed, null, null)).accessToken)
    }

    @Test
    fun `files written through the cypher stream read back`() {
        val cypher = NFMCypher(Context(dataDir))
        // Bytes 0 to 250 repeat up to 100,000 bytes, so index 251 is 0 again.
        val plain = ByteArray(100_000) { (it % 251).toByte() }
        val encrypted = ByteArrayOutputStream()
        // encrypted must return 100,000, the number of plain bytes.
        assertEquals(plain.size.toLong(), cypher.encrypted(ByteArrayInputStream(plain), encrypted))
        // After the first 16 output bytes, the next 100 must differ from the first 100 plain
        // bytes, so the body is not passed through unchanged.
        assertFalse(encrypted.toByteArray().copyOfRange(16, 116).contentEquals(plain.copyOfRange(0, 100)))

        val decrypted = ByteArrayOutputStream()
        cypher.decrypted(ByteArrayInputStream(encrypted.toByteArray()), decrypted)
        assertArrayEquals(plain, decrypted.toByteArray())
        // createCipherInputStream is a second path over the same sealed bytes and must give the
        // same plain data.
        assertArrayEquals(plain, cypher.createCipherInputStream(ByteArrayInputStream(encrypted.toByteArray())).readBytes())
    }

    @Test
    fun `the pin lock restores a lost master key only for the right password`() {
        val cypher = NFMCypher(Context(dataDir))
        // The PIN lock is set up before the key is lost, and the later recovery depends on it.
        cypher.setupPinLock("1234")
        val storedPassword = cypher.encrypt("1234".toByteArray())

        // The master key file is lost: a new key is made and the stored password no longer opens.
        File(dataDir, "files/nfm/master.key").delete()
        // The new cypher finds no key file, makes a new key, and so cannot open the stored
        // password.
        val restarted = NFMCypher(Context(dataDir))
        assertNull(restarted.decryptString(storedPassword))

        // A wrong PIN returns false, and the right one returns true and brings back the key, after
        // which the stored password opens again.
        assertFalse(restarted.validate(unusedFileManager, "9999", storedPassword))
        assertTrue(restarted.validate(unusedFileManager, "1234", storedPassword))
        assertEquals("1234", restarted.decryptString(storedPassword))
        // A further new cypher over the same folder also opens it, so the restored key was written
        // to the folder and not only held in memory.
        assertEquals("1234", NFMCypher(Context(dataDir)).decryptString(storedPassword))
    }
}
