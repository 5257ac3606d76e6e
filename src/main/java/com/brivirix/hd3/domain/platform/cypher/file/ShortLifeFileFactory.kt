/*
 * Hands out IFile variants for short-lived data: ShortLifeFile encrypts in AESCipherHelper's
 * stream format under a random AES-256 key held only in this object, ProxyIFile stores plain
 * bytes, MemoryFile keeps them in a MemoryFileData, and MissingFile stands in for a null plain
 * path. One factory exists, made on the first get(), so every ShortLifeFile in the process shares
 * its key, and a later process, having a new key, can't read what an earlier one wrote.
 */
package com.brivirix.hd3.domain.platform.cypher.file

import com.brivirix.hd3.domain.platform.MemoryFileData
import com.brivirix.hd3.domain.platform.cypher.AESCipherHelper
import com.brivirix.hd3.domain.platform.cypher.CryptoKeyGenerator
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import javax.crypto.spec.SecretKeySpec

/**
 * Makes files that live no longer than this run of the program: their bytes are encrypted with a key made
 * when the program starts and kept only in memory, so what is left on disk afterwards can't be read.
 */
class ShortLifeFileFactory private constructor() {
    /**
     * 32 random bytes from CryptoKeyGenerator, used for every encrypted stream this factory makes.
     */
    private val key = SecretKeySpec(CryptoKeyGenerator.generateKeyValue(), AESCipherHelper.KEY_ALGORITHM)

    /** A file under [file], encrypted with this run's key. */
    fun newFile(file: File?): IFile = ShortLifeFile(file)

    /** A plain, unencrypted file. */
    fun newPlainFile(file: File?): IFile = if (file != null) ProxyIFile(file) else MissingFile

    /** A file kept in [memoryData] only. */
    fun newMemory(memoryData: MemoryFileData): IFile = MemoryFile(memoryData)

    /** The plain bytes of [input], which a stream of [newSecureStream] (output) wrote. */
    fun newSecureStream(input: BufferedInputStream?): BufferedInputStream {
        val source = input ?: throw IOException("no stream")
        // Reads the 16-byte IV from the front of the stream before any plain byte is returned.
        return AESCipherHelper.getHelper().decryptStream(key, source).buffered()
    }

    /** A stream that encrypts with this run's key into [output]. */
    fun newSecureStream(output: BufferedOutputStream?): BufferedOutputStream {
        val target = output ?: throw IOException("no stream")
        // Writes the IV into target at once; closing the returned stream finishes the cipher and
        // closes target.
        return AESCipherHelper.getHelper().encrypt(key, target).buffered()
    }

    private inner class ShortLifeFile(private val file: File?) : IFile() {
        override fun exists(): Boolean = file?.exists() == true
        override fun delete(): Boolean = file?.delete() == true
        override fun length(): Long = file?.length() ?: 0L

        override fun newBufferedInputStream(): BufferedInputStream =
            newSecureStream(requireFile().inputStream().buffered())

        override fun newBufferedOutputStream(): BufferedOutputStream {
            val target = requireFile()
            target.parentFile?.mkdirs()
            return newSecureStream(target.outputStream().buffered())
        }

        private fun requireFile(): File = file ?: throw FileNotFoundException("no file")
    }

    private class MemoryFile(private val memory: MemoryFileData) : IFile() {
        /**
         * A new MemoryFile counts as existing even before anything is written.
         */
        private var written = true

        override fun exists(): Boolean = written
        override fun delete(): Boolean {
            // Drops the bytes and marks the file absent until the next write is closed.
            memory.data = ByteArray(0)
            written = false
            return true
        }

        override fun length(): Long = memory.data.size.toLong()

        override fun newBufferedInputStream(): BufferedInputStream = ByteArrayInputStream(memory.data).buffered()

        override fun newBufferedOutputStream(): BufferedOutputStream =
            object : ByteArrayOutputStream() {
                // Bytes reach memory.data only on close, which the buffered wrapper calls after
                // flushing; flush alone stores nothing.
                override fun close() {
                    memory.data = toByteArray()
                    written = true
                }
            }.buffered()
    }

    private object MissingFile : IFile() {
        override fun exists(): Boolean = false
        override fun delete(): Boolean = false
        override fun length(): Long = 0L
        override fun newBufferedInputStream(): BufferedInputStream = throw FileNotFoundException("no file")
        override fun newBufferedOutputStream(): BufferedOutputStream = throw FileNotFoundException("no file")
    }

    companion object {
        /**
         * lazy keeps a single factory, and so a single key, even when it is first requested from
         * several threads at once.
         */
        private val instance by lazy { ShortLifeFileFactory() }

        @JvmStatic
        fun get(): ShortLifeFileFactory = instance
    }
}
