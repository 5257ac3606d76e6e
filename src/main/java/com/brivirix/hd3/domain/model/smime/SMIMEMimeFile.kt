/*
 * Gives a fixed, per-message location for decrypted MIME content. Every IFile operation passes
 * straight to a master-key file, so callers read and write plaintext while the disk copy stays
 * encrypted.
 */
package com.brivirix.hd3.domain.model.smime

import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import java.io.File

/**
 * The decrypted MIME content of a received S/MIME message. It is kept in the account's attachment directory, encrypted with the master key.
 */
class SMIMEMimeFile(fileManager: FileManager, accountId: Long, messageId: Long) : IFile() {
    /**
     * The name depends only on the message id, so message 17 always maps to <attachment
     * dir>/17.smime.mime and a second write replaces the first.
     */
    private val file: IFile =
        fileManager.newMasterFile(File(fileManager.getAttachmentDirectory(accountId), "$messageId.smime.mime"))

    /**
     * Each override just forwards to the wrapped file.
     */
    override fun exists(): Boolean = file.exists()
    override fun delete(): Boolean = file.delete()
    override fun length(): Long = file.length()
    override fun newBufferedInputStream() = file.newBufferedInputStream()
    override fun newBufferedOutputStream() = file.newBufferedOutputStream()
}
