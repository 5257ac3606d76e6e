/*
 * Guards the header list with its own lock, so headers can be added and read from different
 * threads; subclasses decide how to disconnect.
 */
package com.brivirix.hd3.domain.http

/** An HTTP request being made: its headers, and the connection it can be cut off from. */
abstract class NxConnectionBase {
    private val headers = ArrayList<NxConnectionHeader>()

    fun addHeader(name: String, value: String?) {
        synchronized(headers) { headers.add(NxConnectionHeader(name, value)) }
    }

    /** The last header named [name] (ignoring case), or null. */
    fun getLastHeader(name: String): NxConnectionHeader? =
        synchronized(headers) { headers.lastOrNull { it.name.equals(name, ignoreCase = true) } }

    /**
     * Returns a copy made under the lock, so callers can iterate it while other threads keep
     * adding headers.
     */
    fun getAllHeaders(): List<NxConnectionHeader> = synchronized(headers) { headers.toList() }

    /** Closes the request's connection, if it has one open. */
    abstract fun disconnect()
}
