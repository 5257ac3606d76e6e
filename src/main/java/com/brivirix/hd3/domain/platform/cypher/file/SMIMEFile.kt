/*
 * Places one message's S/MIME content at smime/<messageId>.eml under the cache directory, in a
 * file from fileManager.newMasterFile, and forwards every operation to it.
 */
package com.brivirix.hd3.domain.platform.cypher.file

import com.brivirix.hd3.domain.manager.FileManager
import java.io.File

/**
 * The S/MIME content of one message, kept in the cache's "smime" directory and encrypted with the master
 * key, so that it can be read again after a restart.
 */
class SMIMEFile(fileManager: FileManager, messageId: Long) : IFile() {
    /**
     * The path depends only on messageId, so each message id maps to exactly one path.
     */
    private val file: IFile = fileManager.newMasterFile(File(File(fileManager.getCacheDir(), "smime"), "$messageId.eml"))

    override fun exists(): Boolean = file.exists()
    override fun delete(): Boolean = file.delete()
    override fun length(): Long = file.length()
    override fun newBufferedInputStream() = file.newBufferedInputStream()
    override fun newBufferedOutputStream() = file.newBufferedOutputStream()
}
