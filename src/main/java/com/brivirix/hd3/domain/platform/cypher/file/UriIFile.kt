/*
 * Wraps content reached through a uri: a file uri is handled as a local File, any other goes
 * through fileManager's streams.
 */
package com.brivirix.hd3.domain.platform.cypher.file

import android.net.Uri
import com.brivirix.hd3.domain.manager.FileManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException

/** The content at [uri], read and written through the [fileManager], shown as [displayName]. */
class UriIFile(
    private val fileManager: FileManager,
    val displayName: String,
    val uri: Uri,
) : IFile() {
    private val localFile: File? get() = if (uri.scheme == "file") uri.path?.let { File(it) } else null

    /**
     * For other uris, existence means a stream can be opened: a null stream or an exception gives
     * false.
     */
    override fun exists(): Boolean = localFile?.exists() ?: runCatching { fileManager.openInputStream(uri)?.close() != null }.getOrDefault(false)

    /**
     * Only a local file can be deleted or sized; for other uris delete is false and length is 0.
     */
    override fun delete(): Boolean = localFile?.delete() == true

    override fun length(): Long = localFile?.length() ?: 0L

    override fun newBufferedInputStream(): BufferedInputStream =
        (fileManager.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())).buffered()

    override fun newBufferedOutputStream(): BufferedOutputStream = fileManager.openOutputStream(uri).buffered()
}
