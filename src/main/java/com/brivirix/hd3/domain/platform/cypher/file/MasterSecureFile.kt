/*
 * Keeps a file's bytes encrypted on disk through NFMCypher: reads are decrypted and writes
 * encrypted, with buffering on both sides of the cipher stream.
 */
package com.brivirix.hd3.domain.platform.cypher.file

import com.brivirix.nfm.NFMCypher
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException

/** An [IFile] stored encrypted with the program's master key ([NFMCypher]). */
open class MasterSecureFile(val file: File?, private val cypher: NFMCypher) : IFile() {
    /**
     * With no file it doesn't exist, can't be deleted and has length 0; only the two streams
     * throw.
     */
    override fun exists(): Boolean = file?.exists() == true

    override fun delete(): Boolean = file?.delete() == true

    /**
     * The size on disk, which counts the encrypted bytes.
     */
    override fun length(): Long = file?.length() ?: 0L

    override fun newBufferedInputStream(): BufferedInputStream =
        cypher.createCipherInputStream(requireFile().inputStream().buffered()).buffered()

    override fun newBufferedOutputStream(): BufferedOutputStream {
        val target = requireFile()
        target.parentFile?.mkdirs()
        return cypher.createCipherOutputStream(target.outputStream().buffered()).buffered()
    }

    private fun requireFile(): File = file ?: throw FileNotFoundException("no file")
}
