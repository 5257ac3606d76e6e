/*
 * Describes a MIME entity as header fields plus a Body. MimeUtility.collectParts walks Parts
 * through their bodies, MimeMultipart writes each Part after a boundary through writeTo, and a
 * Part placed in a FetchProfile asks a folder for that body alone.
 */
package com.brivirix.hd3.domain.utils.mime.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A MIME entity: header fields and a {@link Body}. A Part put in a {@link FetchProfile} asks the
 * folder to load that part's body alone.
 */
public interface Part {
    Body getBody();

    void setBody(Body body);

    /** The Content-Type field, "text/plain" when absent. */
    String getContentType();

    String getDisposition();

    /** The Content-ID without its angle brackets, or null. */
    String getContentId();

    /** The type and subtype of the Content-Type field, lower-cased. */
    String getMimeType();

    long getSize();

    void setSize(long size);

    boolean isMimeType(String mimeType);

    String[] getHeader(String name);

    void setHeader(String name, String value);

    void addHeader(String name, String value);

    void removeHeader(String name);

    /** Writes the entity, header and body, as it goes on the wire. */
    void writeTo(OutputStream out) throws IOException;
}
