/*
 * Base type for stored files that may be encrypted: callers use exists, length and delete, and
 * move plain content only through the two buffered streams, as copyTo does.
 */
package com.brivirix.hd3.domain.platform.cypher.file

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException

/** A file whose bytes may be stored encrypted: it is read and written only through its own streams. */
abstract class IFile {
    abstract fun exists(): Boolean

    abstract fun delete(): Boolean

    /** The size of the stored file in bytes; 0 when it doesn't exist. */
    abstract fun length(): Long

    /** A stream of the file's plain bytes. */
    @Throws(IOException::class)
    abstract fun newBufferedInputStream(): BufferedInputStream

    /** A stream that replaces the file's content with what is written to it. */
    @Throws(IOException::class)
    abstract fun newBufferedOutputStream(): BufferedOutputStream

    /** The uri the file is stored under, as a string; null where it has none. */
    open val contentUri: String? get() = null

    companion object {
        /** Copies the plain content of [source] into [target]. */
        @JvmStatic
        @Throws(IOException::class)
        fun copyTo(source: IFile, target: IFile) {
            // The source is opened first, so a source that can't be read leaves the target
            // untouched; use closes both streams even when copying throws.
            source.newBufferedInputStream().use { input ->
                target.newBufferedOutputStream().use { output ->
                    input.copyTo(output)
                    output.flush()
                }
            }
        }
    }
}
