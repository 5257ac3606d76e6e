package com.brivirix.hd3.domain.utils.mime.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The content of a {@link Part}: decoded bytes for a leaf part, or a multipart holding other parts.
 */
public interface Body {
    /** The decoded content, or null when there is none. */
    InputStream getInputStream() throws IOException;

    /** Writes the body as it goes on the wire; a leaf is encoded with the given transfer encoding. */
    void writeTo(OutputStream out, String transferEncoding) throws IOException;
}
