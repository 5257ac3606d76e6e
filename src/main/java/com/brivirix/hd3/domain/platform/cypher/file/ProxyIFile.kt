/*
 * Gives a plain java.io.File the IFile interface, reading and writing its bytes unchanged and
 * exposing its file uri.
 */
package com.brivirix.hd3.domain.platform.cypher.file

import android.net.Uri
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File

/** An [IFile] over a plain, unencrypted [file]. */
open class ProxyIFile(val file: File) : IFile() {
    override fun exists(): Boolean = file.exists()

    override fun delete(): Boolean = file.delete()

    override fun length(): Long = file.length()

    override val contentUri: String get() = Uri.fromFile(file).toString()

    override fun newBufferedInputStream(): BufferedInputStream = file.inputStream().buffered()

    override fun newBufferedOutputStream(): BufferedOutputStream {
        // Creates missing parent directories so a new file can be written; an existing file is
        // truncated.
        file.parentFile?.mkdirs()
        return file.outputStream().buffered()
    }
}
