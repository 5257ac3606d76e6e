/*
 * Pairs an exported file with the name its archive entry gets.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.platform.cypher.file.IFile

/** An exported file and the name it gets in the archive: subject plus extension. */
data class FileMeta(val file: IFile, val subject: String, val extension: String) {
    /**
     * Computed on each read and joined with no separator, so "Notes" + ".eml" gives "Notes.eml".
     */
    val name: String get() = subject + extension
}
