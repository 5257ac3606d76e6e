/*
 * Wraps an already-received status line, header list and nullable body stream. Closing the
 * response closes that stream, and does nothing when there is none.
 */
package com.brivirix.hd3.domain.http

import java.io.Closeable
import java.io.InputStream

/** The response to an HTTP request: its status line, headers and body. */
open class NxConnectionResponseBase(
    val statusLine: StatusLine,
    private val headers: List<NxConnectionHeader>,
    val content: InputStream?,
) : Closeable {

    /** The response's status code and reason phrase. */
    class StatusLine(val statusCode: Int, val reasonPhrase: String?) {
        /**
         * A null reason phrase prints as "null", e.g. "404 null".
         */
        override fun toString(): String = "$statusCode $reasonPhrase"
    }

    /** The last header named [name] (ignoring case), or null. */
    fun getLastHeader(name: String): NxConnectionHeader? = headers.lastOrNull { it.name.equals(name, ignoreCase = true) }

    /**
     * Returns every match in the list's order, or an empty list when none match.
     */
    fun getHeaders(name: String): List<NxConnectionHeader> = headers.filter { it.name.equals(name, ignoreCase = true) }

    override fun close() {
        content?.close()
    }
}
