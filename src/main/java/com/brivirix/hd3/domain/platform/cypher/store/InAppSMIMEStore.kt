/*
 * Declares the S/MIME certificate store: reading, saving and clearing its entries, plus calls that
 * decrypt a stream or an IFile into another and encrypt an IFile into another.
 */
package com.brivirix.hd3.domain.platform.cypher.store

import com.brivirix.hd3.domain.platform.cypher.file.IFile
import java.io.InputStream
import java.io.OutputStream

/** The encrypted in-app store of S/MIME certificates, which also encrypts and decrypts S/MIME files. */
interface InAppSMIMEStore {
    fun hasSecureData(): Boolean

    fun clearAll()

    fun getAll(): Map<String, String>

    fun getString(key: String?, defValue: String?): String?

    fun save(base64: String?, pwdEncoding: String?, accountKey: String?)

    fun decrypted(inputStream: InputStream, outputStream: OutputStream)

    fun decryptedMimeFile(encryptedFile: IFile, decryptedFile: IFile): Boolean

    fun encrypted(decryptedFile: IFile, encryptedFile: IFile): Boolean
}
