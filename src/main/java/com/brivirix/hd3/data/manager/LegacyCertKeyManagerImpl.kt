/*
 * Forwards S/MIME decryption and encryption of streams and files to the in-app store.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.LegacyCertKeyManager
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.platform.cypher.store.InAppSMIMEStore
import java.io.InputStream
import java.io.OutputStream

class LegacyCertKeyManagerImpl(
    private val smimeStore: InAppSMIMEStore
) : LegacyCertKeyManager {

    override fun decrypted(encryptedFile: InputStream, decryptedFile: OutputStream): Boolean {
        // Returns true whenever the store call returns; a failure can only surface as an exception
        // thrown by the store.
        smimeStore.decrypted(encryptedFile, decryptedFile)
        return true
    }

    override fun decryptedMimeFile(encryptedFile: IFile, decryptedFile: IFile): Boolean {
        return smimeStore.decryptedMimeFile(encryptedFile, decryptedFile)
    }

    override fun encrypted(srcFile: IFile, encryptedFile: IFile): Boolean {
        return smimeStore.encrypted(srcFile, encryptedFile)
    }
}
