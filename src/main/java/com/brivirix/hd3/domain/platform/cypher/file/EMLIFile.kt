/*
 * Pairs a stored .eml file with the subject it carries, and forwards every read, write, size check
 * and delete to that file unchanged.
 */
package com.brivirix.hd3.domain.platform.cypher.file

/** A message saved as an .eml [file], with the [subject] it is shown and attached under. */
class EMLIFile(val file: IFile, val subject: String) : IFile() {
    override fun exists(): Boolean = file.exists()
    override fun delete(): Boolean = file.delete()
    override fun length(): Long = file.length()
    override fun newBufferedInputStream() = file.newBufferedInputStream()
    override fun newBufferedOutputStream() = file.newBufferedOutputStream()
}
