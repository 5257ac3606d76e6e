/*
 * Wraps a Jakarta Mail message behind the app's Message and Body types. parse lets Jakarta Mail
 * read the stream, copies every header field into a MimeHeader and keeps the parsed message in
 * mSource. The body stays unconverted until getBody or writeTo calls ensureBody, which turns the
 * parsed tree into MimeMultipart, MimeBodyPart, nested MimeMessage and TempFileBody objects.
 * Envelope setters write into the same header, so writeTo always serialises the current fields
 * ahead of the converted body. setBody drops the parsed source, so a body set by hand is never
 * replaced by a later conversion.
 */
package com.brivirix.hd3.domain.utils.mime;

import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.utils.mime.mail.Body;
import com.brivirix.hd3.domain.utils.mime.mail.Message;

import jakarta.mail.Header;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MailDateFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * An RFC 822 message. Read from a stream, its header is taken at once and its parts are stored to
 * temp files on first use, so the temp suffix set after construction names them. It is also the
 * body of a message/rfc822 part.
 */
public class MimeMessage extends Message implements Body {
    /**
     * One Session with empty properties is shared by every parse made here.
     */
    private static final Session SESSION = Session.getInstance(new Properties());

    private final MimeHeader mHeader = new MimeHeader();
    private final ComplianceManager mComplianceManager;
    private final FileManager mFileManager;
    private Body mBody;
    /**
     * The parsed message whose body is not yet converted; it is null once ensureBody has run or
     * setBody has been called.
     */
    private jakarta.mail.internet.MimeMessage mSource;
    /**
     * -1 means not yet known. load fills it in only in that state, and getSize reports it as 0.
     */
    private long mSize = -1;
    private String mTempBodySuffix;
    private boolean mTempBodyUseSecure;
    private boolean mComplete = true;
    private String mLastMimeType;
    private String mLastContentDisposition;

    public MimeMessage() {
        this(null, null);
    }

    public MimeMessage(ComplianceManager complianceManager, FileManager fileManager) {
        mComplianceManager = complianceManager;
        mFileManager = fileManager;
    }

    public MimeMessage(InputStream in) throws IOException {
        this(in, null, null);
    }

    /** Reads the whole message from in; in is not closed. */
    public MimeMessage(InputStream in, ComplianceManager complianceManager, FileManager fileManager)
            throws IOException {
        this(complianceManager, fileManager);
        parse(in);
    }

    /** Replaces the header and body by those of an RFC 822 stream; in is not closed. */
    public void parse(InputStream in) throws IOException {
        try {
            // Clearing the header and resetting the size first makes parse replace rather than
            // add, because load appends fields and keeps any size already set.
            mHeader.clear();
            mSize = -1;
            load(new jakarta.mail.internet.MimeMessage(SESSION, in));
        } catch (MessagingException e) {
            // Parse failures reach callers as an IOException with the MessagingException as its
            // cause.
            throw new IOException(e);
        }
    }

    /** Takes the header of a parsed message; its parts are converted on first use. */
    void load(jakarta.mail.internet.MimeMessage source) throws MessagingException {
        // Fields are appended, not set, so load on a non-empty header keeps the old fields too.
        // parse clears first, and convertBody calls load only on a fresh message.
        copyHeaders(source, mHeader);
        mSource = source;
        mBody = null;
        if (mSize < 0) {
            // Jakarta Mail reports -1 for an unknown size, which the max turns into 0.
            mSize = Math.max(source.getSize(), 0);
        }
    }

    public MimeHeader getHeaders() {
        return mHeader;
    }

    public String getTempBodySuffix() {
        return mTempBodySuffix;
    }

    public void setTempBodySuffix(String suffix) {
        mTempBodySuffix = suffix;
    }

    public boolean isTempBodyUseSecure() {
        return mTempBodyUseSecure;
    }

    /** Asks for temp bodies to be kept only when in-app encryption is not in force. */
    public void setTempBodyUseSecure(boolean useSecure) {
        // The flag ends true only when useSecure is asked for, a compliance manager was given, and
        // that manager reports that in-app encryption is needed. Without a manager it is always
        // false.
        mTempBodyUseSecure = useSecure && mComplianceManager != null && mComplianceManager.needInAppEncryption();
    }

    /** False when a fetch loaded a part only in part. */
    public boolean isComplete() {
        return mComplete;
    }

    public void setComplete(boolean complete) {
        mComplete = complete;
    }

    /** The type of the part a fetch cut short. */
    public String getLastMimeType() {
        return mLastMimeType;
    }

    public void setLastMimeType(String lastMimeType) {
        mLastMimeType = lastMimeType;
    }

    /** The Content-Disposition of the part a fetch cut short. */
    public String getLastContentDisposition() {
        return mLastContentDisposition;
    }

    public void setLastContentDisposition(String lastContentDisposition) {
        mLastContentDisposition = lastContentDisposition;
    }

    public String getMessageReferences() {
        return mHeader.getReferences();
    }

    // --- envelope ---

    @Override
    public String getSubject() {
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    @Override
    public void setSubject(String subject) {
        // The subject is stored encoded and folded; getSubject undoes this through
        // MimeUtility.unfoldAndDecode.
        mHeader.setHeader("Subject", encodeText(subject));
    }

    @Override
    public Date getSentDate() {
        String date = mHeader.getFirstHeader("Date");
        if (date == null) {
            return null;
        }
        try {
            // A date that MailDateFormat can't parse gives null rather than an exception. A new
            // formatter is made on every call because MailDateFormat, a SimpleDateFormat, keeps
            // parse state.
            return new MailDateFormat().parse(date.trim());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setSentDate(Date sentDate) {
        // A null date removes the Date field, since MimeHeader.setHeader treats a null value as
        // removal.
        mHeader.setHeader("Date", sentDate == null ? null : new MailDateFormat().format(sentDate));
    }

    @Override
    public Address[] getFrom() {
        return parseAddresses("From");
    }

    @Override
    public void setFrom(Address[] from) {
        setAddresses("From", from);
    }

    @Override
    public Address[] getReplyTo() {
        return parseAddresses("Reply-To");
    }

    @Override
    public void setReplyTo(Address[] replyTo) {
        setAddresses("Reply-To", replyTo);
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        return parseAddresses(recipientHeader(type));
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        setAddresses(recipientHeader(type), addresses);
    }

    @Override
    public String getMessageId() {
        return getMessageId(mHeader);
    }

    @Override
    public void setMessageId(String messageId) {
        mHeader.setHeader("Message-ID", messageId);
    }

    // --- part ---

    @Override
    public Body getBody() {
        // ensureBody converts the parsed tree on first access, so this call may create temp files
        // or throw IllegalStateException.
        ensureBody();
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        // Dropping mSource first stops a later ensureBody from overwriting the new body with the
        // parsed one.
        mSource = null;
        mBody = body;
        // As in MimeBodyPart.setBody, a multipart whose boundary differs from the Content-Type's
        // boundary parameter rewrites that field. A missing parameter never matches, so it also
        // causes the rewrite.
        if (body instanceof MimeMultipart && !((MimeMultipart) body).getBoundary().equals(
                MimeUtility.getHeaderParameter(getContentType(), "boundary"))) {
            setHeader("Content-Type", ((MimeMultipart) body).getContentType());
        }
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader("Content-Type");
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentId() {
        return stripBrackets(mHeader.getFirstHeader("Content-ID"));
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getHeaderParameter(getContentType(), null).toLowerCase(Locale.ROOT);
    }

    @Override
    public long getSize() {
        // The -1 marker for an unknown size never leaves this class; callers see 0 instead.
        return Math.max(mSize, 0);
    }

    @Override
    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public boolean isMimeType(String mimeType) {
        return matchesMimeType(getMimeType(), mimeType);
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
        // Without this, a message still holding its parsed source would write its header and no
        // body.
        ensureBody();
        mHeader.writeTo(out);
        out.write("\r\n".getBytes());
        if (mBody != null) {
            mBody.writeTo(out, mHeader.getFirstHeader("Content-Transfer-Encoding"));
        }
        out.flush();
    }

    // --- as the body of a message/rfc822 part ---

    @Override
    public InputStream getInputStream() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole message, converted body included, is serialised into memory before reading
        // starts, so a large part costs its full size in heap.
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out, String transferEncoding) throws IOException {
        // The transfer encoding is ignored: an embedded message is written with its own header and
        // the body encodings it declares.
        writeTo(out);
    }

    // --- header helpers ---

    public static String getMessageId(MimeHeader header) {
        String id = header == null ? null : header.getFirstHeader("Message-ID");
        // A null header gives null. The id keeps its angle brackets; only surrounding spaces are
        // trimmed.
        return id == null ? null : id.trim();
    }

    public static String getInReplyTo(MimeHeader header) {
        return header == null ? null : header.getInReplyTo();
    }

    /** 0 normal, 1 personal, 2 private, 3 confidential; -1 when the header is absent. */
    public static int getSensitivity(MimeHeader header) {
        return header == null ? -1 : header.getSensitivity();
    }

    static String stripBrackets(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        // Brackets are removed only as a pair: " <p1@x> " gives "p1@x", but "<p1@x" keeps its
        // bracket.
        if (trimmed.startsWith("<") && trimmed.endsWith(">")) {
            trimmed = trimmed.substring(1, trimmed.length() - 1);
        }
        return trimmed;
    }

    /** "text/*" matches every text type; the match ignores case. */
    static boolean matchesMimeType(String actual, String wanted) {
        if (actual == null || wanted == null) {
            return false;
        }
        if (wanted.endsWith("/*")) {
            return actual.toLowerCase(Locale.ROOT).startsWith(
                    wanted.substring(0, wanted.length() - 1).toLowerCase(Locale.ROOT));
        }
        return actual.equalsIgnoreCase(wanted);
    }

    private static String recipientHeader(RecipientType type) {
        // TO, and any type without its own case, maps to the To field.
        switch (type) {
            case CC:
                return "Cc";
            case BCC:
                return "Bcc";
            default:
                return "To";
        }
    }

    private Address[] parseAddresses(String name) {
        String[] values = mHeader.getHeader(name);
        if (values == null) {
            return new Address[0];
        }
        // All fields of the name are joined with ", " before parsing, so two To fields read as one
        // list; an absent field gives an empty array, never null.
        return Address.parse(MimeUtility.unfold(String.join(", ", values)));
    }

    private void setAddresses(String name, Address[] addresses) {
        // A null or empty list removes the field rather than writing an empty one.
        if (addresses == null || addresses.length == 0) {
            mHeader.removeHeader(name);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                // Each address after the first starts a continuation line, so the field is stored
                // already folded.
                sb.append(",\r\n ");
            }
            try {
                // InternetAddress encodes a non-ASCII personal name as a UTF-8 encoded word. If
                // that fails, only the bare address is written and the name is lost.
                sb.append(new InternetAddress(address.getAddress(), address.getPersonal(), "UTF-8").toString());
            } catch (UnsupportedEncodingException e) {
                sb.append(address.getAddress());
            }
        }
        // setHeader keeps the field's old position, or appends the field when it is new.
        mHeader.setHeader(name, sb.toString());
    }

    private static String encodeText(String text) {
        if (text == null) {
            return null;
        }
        try {
            // With a null encoding, Jakarta Mail picks B or Q itself and leaves plain ASCII as it
            // is. fold(9, …) counts the 9 characters of "Subject: " already on the line.
            return jakarta.mail.internet.MimeUtility.fold(9,
                    jakarta.mail.internet.MimeUtility.encodeText(text, "UTF-8", null));
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    // --- conversion from the parsed tree ---

    private void ensureBody() {
        jakarta.mail.internet.MimeMessage source = mSource;
        if (source == null) {
            return;
        }
        // mSource is cleared before converting, so the tree is converted at most once. A failed
        // conversion is not retried and leaves mBody null.
        mSource = null;
        try {
            mBody = convertBody(source, mTempBodySuffix, mComplianceManager, mFileManager);
        } catch (MessagingException | IOException e) {
            // The failure is rethrown unchecked because getBody declares no checked exceptions.
            throw new IllegalStateException("Can't read the message body", e);
        }
    }

    static void copyHeaders(jakarta.mail.Part from, MimeHeader to) throws MessagingException {
        Enumeration<Header> headers = from.getAllHeaders();
        while (headers.hasMoreElements()) {
            Header header = headers.nextElement();
            // A field with a null value is kept with an empty value, so the name is not lost and
            // MimeHeader never holds null.
            to.addHeader(header.getName(), header.getValue() == null ? "" : header.getValue());
        }
    }

    /** Turns a parsed part's content into a body: a multipart, an embedded message or a temp file. */
    static Body convertBody(jakarta.mail.Part source, String suffix, ComplianceManager complianceManager,
                            FileManager fileManager) throws MessagingException, IOException {
        if (source.isMimeType("multipart/*")) {
            String contentType = source.getContentType();
            String boundary = MimeUtility.getHeaderParameter(contentType, "boundary");
            // Without a boundary parameter, the multipart uses whatever boundary its no-argument
            // constructor gives, and the parent's setBody then rewrites the Content-Type to match.
            MimeMultipart multipart = boundary == null ? new MimeMultipart() : new MimeMultipart(boundary);
            String type = MimeUtility.getHeaderParameter(contentType, null);
            // "multipart/Alternative" gives the subtype "alternative"; if there is no '/', indexOf
            // gives -1 and the whole value is kept.
            multipart.setSubType(type.substring(type.indexOf('/') + 1).toLowerCase(Locale.ROOT));
            Multipart content = (Multipart) source.getContent();
            if (content instanceof jakarta.mail.internet.MimeMultipart) {
                String preamble = ((jakarta.mail.internet.MimeMultipart) content).getPreamble();
                // A preamble of only whitespace is dropped.
                if (preamble != null && !preamble.trim().isEmpty()) {
                    multipart.setPreamble(preamble);
                }
            }
            for (int i = 0; i < content.getCount(); i++) {
                jakarta.mail.BodyPart child = content.getBodyPart(i);
                MimeBodyPart part = new MimeBodyPart();
                // Headers are copied before setBody, so its boundary check compares against the
                // child's own Content-Type.
                copyHeaders(child, part.getHeaders());
                // Jakarta Mail gives -1 for an unknown size, which is stored as 0.
                part.setSize(Math.max(child.getSize(), 0));
                // Children are converted depth-first with the same suffix and managers, so every
                // temp file of one message shares the suffix.
                part.setBody(convertBody(child, suffix, complianceManager, fileManager));
                multipart.addBodyPart(part);
            }
            return multipart;
        }
        if (source.isMimeType("message/rfc822")) {
            Object content = source.getContent();
            // An embedded message becomes a nested MimeMessage that inherits the suffix and stays
            // unconverted until its own body is read. Content of any other class falls through to
            // the temp-file path.
            if (content instanceof jakarta.mail.internet.MimeMessage) {
                MimeMessage message = new MimeMessage(complianceManager, fileManager);
                message.setTempBodySuffix(suffix);
                message.load((jakarta.mail.internet.MimeMessage) content);
                return message;
            }
        }
        // getInputStream undoes the Content-Transfer-Encoding. If that fails, for example on an
        // unknown encoding, the raw and still-encoded bytes are stored instead.
        InputStream in;
        try {
            in = source.getInputStream();
        } catch (MessagingException | IOException e) {
            in = source instanceof jakarta.mail.internet.MimeBodyPart
                    ? ((jakarta.mail.internet.MimeBodyPart) source).getRawInputStream()
                    : ((jakarta.mail.internet.MimeMessage) source).getRawInputStream();
        }
        // The stream is closed once TempFileBody.create returns or throws.
        try (InputStream decoded = in) {
            return TempFileBody.create(decoded, suffix);
        }
    }
}
