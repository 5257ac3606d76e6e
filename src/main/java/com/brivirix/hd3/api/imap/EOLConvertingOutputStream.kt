/*
 * Each CR goes out at once and the flag remembers it. The LF it owes is written only when the next
 * byte is not an LF, so a lone CR, a lone LF and a CRLF each leave as one CRLF.
 */
package com.brivirix.hd3.api.imap

import java.io.FilterOutputStream
import java.io.OutputStream

/**
 * Writes every line ending, CR, LF or CRLF, as CRLF, as RFC 822 wants them.
 */
class EOLConvertingOutputStream(out: OutputStream) : FilterOutputStream(out) {
    private var lastWasCr = false

    override fun write(b: Int) {
        if (b == '\n'.code) {
            if (!lastWasCr) out.write('\r'.code)
            out.write('\n'.code)
            lastWasCr = false
        } else {
            if (lastWasCr) out.write('\n'.code)
            lastWasCr = b == '\r'.code
            out.write(b)
        }
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        // Each byte is masked to 0..255 and sent through write(Int), so the CR state carries
        // across calls and buffers.
        for (i in off until off + len) write(b[i].toInt() and 0xff)
    }

    override fun close() {
        // A trailing CR still owes its LF.
        if (lastWasCr) {
            out.write('\n'.code)
            lastWasCr = false
        }
        super.close()
    }
}
