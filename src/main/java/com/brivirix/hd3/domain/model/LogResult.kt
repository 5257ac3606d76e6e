/*
 * Sealed, so a when over the three outcomes needs no else branch.
 */
package com.brivirix.hd3.domain.model

/** How a log report ended: written to a file to mail, moved to a path, or failed. */
sealed class LogResult {
    /**
     * Written fully qualified, since the nested File class shadows java.io.File here.
     */
    data class Email(val file: java.io.File) : LogResult()
    data class File(val path: String) : LogResult()
    data object Failed : LogResult()
}
