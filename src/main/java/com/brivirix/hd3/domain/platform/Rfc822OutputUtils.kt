/*
 * Helpers for writing an RFC 822 message: one header line at a time, and a new Message-ID whose
 * domain comes from the sender's address.
 */
package com.brivirix.hd3.domain.platform

import java.io.IOException
import java.io.Writer
import java.util.UUID

/** Pieces of writing an RFC 822 message. */
object Rfc822OutputUtils {

    /** Writes the header line "name: value" with CRLF; nothing when [value] is null or empty. */
    @JvmStatic
    @Throws(IOException::class)
    fun writeHeader(writer: Writer, name: String, value: String?) {
        if (value.isNullOrEmpty()) return
        writer.append(name).append(": ").append(value).append("\r\n")
    }

    /**
     * A new Message-ID, "<local@domain>": [localPart] (a random one when null) at the domain of
     * [emailAddress] (or "localhost").
     */
    @JvmStatic
    fun makeMessageID(localPart: String?, emailAddress: String?): String {
        // When localPart is null, the local part is a random UUID's 32 hex digits with the dashes
        // removed.
        val local = localPart ?: UUID.randomUUID().toString().replace("-", "")
        // Takes the text after the last '@', trims it and drops a trailing '>' left by an
        // angle-bracket address; no '@', or nothing left after trimming, gives "localhost".
        val domain = emailAddress?.substringAfterLast('@', "")?.trim()?.trimEnd('>')?.takeIf { it.isNotEmpty() } ?: "localhost"
        return "<$local@$domain>"
    }
}
