/*
 * Holds one child of a multipart tree: a MimeHeader for its fields, a Body for its content and a
 * size set from outside. Content type, disposition, Content-ID and MIME type are read from the
 * header on each call, so a header change shows at once. setBody keeps a multipart body's boundary
 * and the Content-Type in step, which writeTo relies on when it writes the header, a blank line
 * and then the encoded body.
 */
package com.brivirix.hd3.domain.utils.mime;

import com.brivirix.hd3.domain.utils.mime.mail.Body;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A part of a multipart body: header fields and a body.
 */
public class MimeBodyPart implements Part {
    private final MimeHeader mHeader = new MimeHeader();
    private Body mBody;
    /**
     * Zero until setSize is called; convertBody sets it from the parsed size.
     */
    private long mSize;

    public MimeBodyPart() {
    }

    public MimeBodyPart(Body body, String mimeType) {
        if (mimeType != null) {
            // Set before setBody so that the boundary check there compares against this type.
            setHeader("Content-Type", mimeType);
        }
        setBody(body);
    }

    public MimeHeader getHeaders() {
        return mHeader;
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    /** A multipart body also sets the Content-Type to its own. */
    @Override
    public void setBody(Body body) {
        mBody = body;
        // A missing boundary parameter never equals getBoundary(), so a multipart put into a part
        // without one always writes its own Content-Type.
        if (body instanceof MimeMultipart && !((MimeMultipart) body).getBoundary().equals(
                MimeUtility.getHeaderParameter(getContentType(), "boundary"))) {
            setHeader("Content-Type", ((MimeMultipart) body).getContentType());
        }
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader("Content-Type");
        // A part without a Content-Type counts as text/plain, the MIME default.
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentId() {
        // Angle brackets and surrounding spaces are removed, so " <a@b>" reads as "a@b".
        return MimeMessage.stripBrackets(mHeader.getFirstHeader("Content-ID"));
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase(Locale.ROOT);
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public boolean isMimeType(String mimeType) {
        return MimeMessage.matchesMimeType(getMimeType(), mimeType);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public void removeHeader(String name) {
        mHeader.removeHeader(name);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        mHeader.writeTo(out);
        // The CRLF ends the header and is written even when there is no body.
        out.write("\r\n".getBytes());
        if (mBody != null) {
            // A missing Content-Transfer-Encoding passes null, which leaves the choice to the
            // body.
            mBody.writeTo(out, mHeader.getFirstHeader("Content-Transfer-Encoding"));
        }
    }
}
