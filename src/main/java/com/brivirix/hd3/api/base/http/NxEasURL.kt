/*
 * Builds the request URI from host, port, scheme and the path-or-command text, choosing path and
 * query from that text's first character. toURL converts that URI.
 */
package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.api.base.protocol.EAS
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

/**
 * The address of an ActiveSync request. [pathOrCommand] is either the server path (beginning with "/") or
 * a command, which goes to [EAS.ACTIVESYNC_PATH] as "?Cmd=<command>" followed by [options].
 */
class NxEasURL(
    private val host: String?,
    private val pathOrCommand: String?,
    private val options: String?,
    private val port: Int,
    private val useSsl: Boolean,
) {
    @Throws(URISyntaxException::class)
    fun toURI(): URI {
        val command = pathOrCommand.orEmpty()
        val path = if (command.startsWith("/")) command else EAS.ACTIVESYNC_PATH
        // Example: command Sync with options &User=a gives query Cmd=Sync&User=a; path /x with
        // &a=1 gives query a=1, without the leading &.
        val query = if (command.isEmpty() || command.startsWith("/")) options?.removePrefix("&")
            else "Cmd=$command" + options.orEmpty()
        // A port of 0 or less becomes -1, meaning no port. An empty query becomes null so no '?'
        // is written. This URI constructor quotes illegal characters.
        return URI(if (useSsl) "https" else "http", null, host, if (port > 0) port else -1, path, query?.ifEmpty { null }, null)
    }

    fun toURL(): URL = toURI().toURL()
}
