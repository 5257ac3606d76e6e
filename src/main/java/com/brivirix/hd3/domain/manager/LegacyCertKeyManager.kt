/*
 * Decrypts from streams or from IFile pairs, and encrypts one IFile into another, writing to the
 * second argument and returning a Boolean.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.platform.cypher.file.IFile
import java.io.InputStream
import java.io.OutputStream

interface LegacyCertKeyManager {
    fun decrypted(encryptedFile: InputStream, decryptedFile: OutputStream): Boolean
    fun decryptedMimeFile(encryptedFile: IFile, decryptedFile: IFile): Boolean
    fun encrypted(srcFile: IFile, encryptedFile: IFile): Boolean
}
