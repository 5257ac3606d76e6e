/*
 * Reads a raw MIME message from a stream and fills an EmlEmail with its headers, text and HTML
 * bodies, attachments, inline images and calendar data. The public parse converts line endings and
 * reads the root header block. For each boundary found, boundaryParse walks the multipart sections
 * and recurses through the private parse and itemParse on nested sections. itemParse acts on one
 * header at a time; for content-type it classifies the part and hands the body stream to the
 * EmlEmail. Set the switches through the enable methods before calling parse, then read the filled
 * EmlEmail from getResult.
 */
package com.brivirix.hd3.data.eml;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.utils.MIMEUtility;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.engine.smime.SMIMEManager;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.james.mime4j.EOLConvertingInputStream;
import org.w3c.www.mime.MimeHeaders;
import org.w3c.www.mime.MimeHeadersFactory;
import org.w3c.www.mime.MimeParser;
import org.w3c.www.mime.MimeParserException;
import org.w3c.www.mime.MimeType;
import org.w3c.www.mime.MimeTypeFormatException;
import org.w3c.www.mime.MultipartInputStream;

public class EmlParser {
    private static final String TAG = EmlParser.class.getSimpleName();
    /**
     * Reference types that leaf parts are compared against with equiv when they are classified.
     */
    private static MimeType TEXT_PLAIN = MimeType.TEXT_PLAIN;
    private static MimeType TEXT_HTML = MimeType.TEXT_HTML;
    /**
     * Built in the static block below, and left null if the MimeType constructor throws.
     */
    private static MimeType ICALENDAR = null;

    static {
        try {
            ICALENDAR = new MimeType("text/calendar");
        } catch (Exception exception) {
        }
    }

    /**
     * Every header, body and part parsed at any depth of recursion is written into this one
     * object, which getResult returns.
     */
    private EmlEmail mEmail;
    private MimeHeadersFactory mHeadFactory;
    /**
     * When true, parts are only classified into flags: bodies are not decoded and attachments are
     * not saved. Calendar parts are still decoded.
     */
    private boolean mSchemaOnly = false;

    /**
     * Both switches default to false, so nothing is saved unless an enable method is called before
     * parse.
     */
    private boolean mAttachmentSave;
    private boolean mInlineSave;
    private boolean mInlineReplace = false;
    /**
     * Set when an attachment or inline part is met after an HTML or text body has already been
     * recorded; isHasHtmlOrText reports it.
     */
    private boolean mComeNormalAttachment = false;
    /**
     * mInlineReplace starts as true here whatever its field initializer says, and the context is
     * not kept.
     */
    private EmlParser(Context context, EmlEmail email, boolean onlyHtmlCheck) {
        mEmail = email;
        mHeadFactory = new MimeHeadersFactory();
        mSchemaOnly = onlyHtmlCheck;
        mInlineReplace = true;
    }

    /**
     * The MimeEmail built here only reuses the stored attachment rows of the message and never
     * creates new ones.
     */
    public static EmlParser createEml(Context context, long accountId, long messageRowId,
            boolean onlyHtmlCheck, DomainFactory domainFactory) {
        EmlEmail email = new MimeEmail(context, accountId, messageRowId, false, domainFactory);

        return new EmlParser(context, email, onlyHtmlCheck);
    }

    /**
     * Differs from createEml only in letting the MimeEmail create and save a new attachment row
     * when no stored row matches.
     */
    public static EmlParser createEmlWithRebuildAttachments(Context context, long accountId,
            long messageRowId, boolean onlyHtmlCheck, DomainFactory factory) {
        EmlEmail email = new MimeEmail(context, accountId, messageRowId, true, factory);

        return new EmlParser(context, email, onlyHtmlCheck);
    }

    /**
     * Before parsing, the stored attachment files and rows of the message are dropped if
     * removeAttachment is set or if the stored attachment fails the S/MIME check. Schema-only mode
     * is always off for this parser.
     */
    public static EmlParser createSMIME(Context context, long accountId, MessageEntity message,
            boolean removeAttachment, boolean enforceEncrypt, boolean signing,
            DomainFactory domainFactory) {
        if (removeAttachment) {
            removeAllAttachment(context, accountId, message.getId(), domainFactory);
        } else {
            if (!canDecryptAttachment(context, message, domainFactory)) {
                removeAllAttachment(context, accountId, message.getId(), domainFactory);
            }
        }

        EmlEmail email = new SMimeEmail(context, accountId, message, enforceEncrypt, signing, domainFactory);

        return new EmlParser(context, email, false);
    }

    /**
     * Only the first stored attachment is checked. No attachments gives true and an empty content
     * URI gives false; otherwise the S/MIME manager's check of that attachment's file decides.
     */
    private static boolean canDecryptAttachment(Context context, MessageEntity message,
            DomainFactory domainFactory) {
        AttachmentRepository attachmentRepo = domainFactory.getAttachmentRepository();
        FileManager fileManager = domainFactory.getFileManager();
        List<AttachmentEntity> results = attachmentRepo.restoreAttachmentsWithMessageId(message.getId());
        if (results.isEmpty()) {
            return true;
        }

        AttachmentEntity attachment = results.get(0);
        if (TextUtils.isEmpty(attachment.getContentUri())) {
            return false;
        }

        File file = fileManager.getAttachmentFilename(attachment.getAccountKey(), attachment.getId());
        SMIMEManager manager = SMIMEManagerFactory.getOrCreateManager();
        return manager.isValidAttachment(file);
    }

    private static void removeAllAttachment(Context context, long accountId, long messageId,
            DomainFactory domainFactory) {
        AttachmentRepository attachmentRepo = domainFactory.getAttachmentRepository();
        attachmentRepo.deleteOnlyAttachmentFiles(accountId, messageId);
        attachmentRepo.deleteByMessageId(accountId, messageId, true);
    }

    /**
     * Returns mComeNormalAttachment, which becomes true only when an attachment or inline image
     * follows a body already seen.
     */
    public boolean isHasHtmlOrText() {
        if (mComeNormalAttachment) {
            return true;
        }

        return false;
    }


    /**
     * Reads one header block, passes each header to itemParse in enumeration order, and returns
     * the boundary values of any multipart content type. itemParse reads the part's body from the
     * same stream once the headers have been read. An empty list means a leaf part.
     */
    private ArrayList<byte[]> parse(InputStream is, MimeHeadersFactory headFactory,
            boolean isRoot) throws MimeTypeFormatException, MimeParserException, IOException {
        ArrayList<byte[]> boundaryArray = new ArrayList<byte[]>();
        MimeParser mp = new MimeParser(is, headFactory);
        org.w3c.www.mime.MimeHeaders mh = (MimeHeaders) mp.parse();
        Enumeration<?> e = mh.enumerateHeaders();

        // With no headers there is nothing to walk, so the caller gets an empty list and does not
        // recurse.
        if (e == null) {
            return boundaryArray;
        }
        while (e.hasMoreElements()) {
            String key = e.nextElement().toString();
            itemParse(is, boundaryArray, mh, key, isRoot);
        }
        return boundaryArray;
    }

    /**
     * Only a content-type header touches the body stream. The other recognised headers copy values
     * into mEmail, and unknown headers are ignored.
     */
    private void itemParse(InputStream is, ArrayList<byte[]> boundaryArray, MimeHeaders mh,
            String key, boolean isRoot) throws MimeTypeFormatException, IOException {

        if (key.equalsIgnoreCase("content-type")) {
            MimeType MT = null;
            boolean isAttachment = false;
            boolean isInline = false;
            boolean isContentInline = false;
            boolean isAttchmentInline = false;
            // If the content-type value cannot be parsed, the catch block tries getSafeMimeType
            // and, failing that, treats the part as application/octet-stream.
            try {
                String type = mh.getValue(key);
                MT = new MimeType(type);

                if (!TextUtils.isEmpty(type)) {
                    String mtv = null;

                    // S/MIME flags are set only when the same header block also carries
                    // MIME-Version. The type is lowercased first, so the match ignores case.
                    try {
                        mtv = mh.getValue("MIME-Version");
                        if (!TextUtils.isEmpty(mtv)) {
                            type = type.toLowerCase();
                            if (type.contains("multipart/signed")) {
                                mEmail.setSMIMEFlags(2097152);
                            } else if (type.contains("application/pkcs7-mime")
                                || type.contains("application/x-pkcs7-mime")) {
                                mEmail.setSMIMEFlags(4194304);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                MT = getSafeMimeType(mh, key);
                if (MT == null) {
                    MT = MimeType.APPLICATION_OCTET_STREAM;
                }
            }

            // Only the top-level header marks the message as multipart mixed, related or
            // alternative.
            if (isRoot) {
                String sub = MT.getSubtype();
                if ("mixed".equalsIgnoreCase(sub) || "related".equalsIgnoreCase(sub)
                        || "alternative".equalsIgnoreCase(sub)) {
                    mEmail.appendFlags(16);
                }
            }

            String sub = MT.getSubtype();
            // Unlike the check above, this one also applies to nested parts.
            if ("related".equalsIgnoreCase(sub) || "alternative".equalsIgnoreCase(sub)) {
                mEmail.appendFlags(32);
            }
            String boundary = MT.getParameterValue("boundary");
            // A multipart part only contributes its boundary and is not classified further;
            // boundaryParse reads its sections later.
            if (boundary != null) {
                boundaryArray.add((MT.getParameterValue("boundary").getBytes()));
            } else {
                String charset = MIMEUtility.getCharset(MT);
                String encoding = mh.getValue("content-transfer-encoding");
                String value = mh.getValue("content-disposition");
                String disposition = MimeUtility.getHeaderParameter(value, null);
                String contentType = mh.getValue("content-type");
                String contentId = mh.getValue("content-id");

                // These comparisons are exact and case-sensitive, so a disposition written as
                // "Attachment" sets neither flag.
                isAttachment = "attachment".equals(disposition);
                isInline = "inline".equals(disposition);

                // A part that has a content-id but no disposition header at all is treated as
                // referenced inline content.
                if (TextUtils.isEmpty(value) && !isInline && !TextUtils.isEmpty(contentId)) {
                    isContentInline = true;
                }

                // For example, an application/pdf part with no disposition becomes an attachment,
                // while a text/plain part without one stays a body candidate.
                if (TextUtils.isEmpty(disposition) && contentType != null &&
                        ( ! contentType.trim().toLowerCase().startsWith("text/"))) {
                    // Assume Attachment as default
                    isAttachment = true;
                }

                // An image with a content-id counts as inline content unless it is explicitly
                // marked inline; that case is caught by the image check further down.
                if (!isInline && !TextUtils.isEmpty(contentType) && contentType.toLowerCase()
                        .contains("image/") && !TextUtils.isEmpty(contentId)) {
                    isContentInline = true;
                }

                // isAttchmentInline marks this case so that the part can still be saved below
                // while the attachment flag and mComeNormalAttachment are skipped.
                if (!isAttachment && !isContentInline && isInline) {
                    if (!"image".equals(MT.getType()) && !MT.equiv(TEXT_HTML) && !MT
                        .equiv(TEXT_PLAIN)) {
                        // Inline parts that are neither images nor text bodies are handled as attachments.
                        isAttachment = true;
                        isAttchmentInline = true;
                    }
                }

                // This compares the whole raw header value, so a message/rfc822 type that carries
                // parameters does not match here.
                if (contentType != null
                        && contentType.equalsIgnoreCase("message/rfc822")) {
                    mEmail.appendFlags(1);
                }

                // Clearing the content-id routes such explicit attachments into the attachment
                // branch below instead of the inline image branch.
                if (isAttachment && !isInline && !isContentInline
                        && !TextUtils.isEmpty(contentId)) {
                    contentId = "";
                }

                // Attachments without a content-id are flagged and then saved as attachments. In
                // schema-only mode the method returns right after flagging.
                if (isAttachment && TextUtils.isEmpty(contentId)) {
                    if (!isAttchmentInline) {
                        if (mEmail.hasHtml() || mEmail.hasText()) {
                            mComeNormalAttachment = true;
                        }

                        mEmail.appendFlags(1);
                    }

                    if (mSchemaOnly) {
                        return;
                    }

                    if (mAttachmentSave) {
                        // content-id 가 없어서 attachment 로 인식 된 부분은.. Inline Image 가 아니다.
                        mEmail.saveAttachment(mh, is, MT.getParameterValue("name"), false);
                    }
                } else if (MT.equiv(TEXT_HTML)) {
                    // The body is decoded according to content-transfer-encoding. The charset
                    // passed here may be null, while the plain-text branch uses getCharset
                    // instead.
                    mEmail.appendFlags(2);
                    if (!mSchemaOnly) {
                        String foundCharset = MIMEUtility.getCharsetOrNull(MT);
                        InputStream decodeInputStream = MIMEUtility.decodeBody(is, encoding);
                        mEmail.setHtmlBody(decodeInputStream, foundCharset);

                        if (decodeInputStream != null) {
                            decodeInputStream.close();
                        }
                    }
                } else if (MT.equiv(TEXT_PLAIN)) {
                    mEmail.appendFlags(4);

                    if (!mSchemaOnly) {
                        InputStream decodeInputStream = MIMEUtility.decodeBody(is, encoding);
                        mEmail.setTextBody(decodeInputStream, charset);
                        if (decodeInputStream != null) {
                            decodeInputStream.close();
                        }
                    }
                } else if (isContentInline || (isInline && "image".equals(MT.getType()))) {
                    // Images are saved only once an HTML body has been seen. Without a content-id,
                    // mAttachmentSave decides whether to save instead of mInlineSave.
                    mEmail.appendFlags(8);

                    if (mEmail.hasHtml() || mEmail.hasText()) {
                        mComeNormalAttachment = true;
                    }

                    // content-id 가 있어서 inline인 경우
                    if (!mSchemaOnly && mEmail.hasHtml()) {
                        boolean saveInlineImage = mInlineSave;
                        if (TextUtils.isEmpty(contentId)) {
                            saveInlineImage = mAttachmentSave;
                        }

                        if (saveInlineImage) {
                            mEmail.decodeImageAndSave(mh, is, MT.getParameterValue("name"), contentId);
                        }
                    }
                } else if (MT.equiv(ICALENDAR)) {
                    // This branch does not check mSchemaOnly, so calendar data is decoded and
                    // stored in schema-only mode as well.
                    InputStream decodeInputStream = MIMEUtility.decodeBody(is, encoding);
                    mEmail.setICalendar(decodeInputStream, charset);

                    LogTimber.tag(TAG).v("iCalendar: " + mEmail.getICalendar(), new Object[0]);
                }
            }
        } else if (key.equalsIgnoreCase("subject")) {
            // The remaining headers are handed to mEmail, which reads the value from mh itself.
            // Header names match without regard to case.
            mEmail.setSubject(mh);
        } else if (key.equalsIgnoreCase("cc")) {
            mEmail.setCc(mh);
        } else if (key.equalsIgnoreCase("to")) {
            mEmail.setTo(mh);
        } else if (key.equalsIgnoreCase("from")) {
            mEmail.setFrom(mh);
        } else if (key.equalsIgnoreCase("bcc")) {
            mEmail.setBcc(mh);
        } else if (key.equalsIgnoreCase("message-id")) {
            mEmail.setMessageId(mh);
        } else if (key.equalsIgnoreCase("importance")) {
            mEmail.setImportance(mh);
        } else if (key.equalsIgnoreCase("sensitivity")) {
            mEmail.setSensitivity(mh);
        } else if (key.equalsIgnoreCase("in-reply-to")) {
            mEmail.setInReplyTo(mh);
        } else if (key.equalsIgnoreCase("reply-to")) {
            mEmail.setReplyTo(mh);
        }
    }

    // Falls back to the part of the content type before the first space.
    public static MimeType getSafeMimeType(MimeHeaders mh, String key) {
        // For example, "text/html charset=utf-8" yields text/html. A value with no space, or one
        // that starts with a space, returns null, as does a parse failure.
        MimeType m = null;
        try {
            String type = mh.getValue(key);
            if (type == null || type.length() == 0) {
                return null;
            }
            int index = type.indexOf(' ');
            if (index <= 0) {
                return null;
            }
            m = new MimeType(type.substring(0, index));

        } catch (Exception ee) {

        }

        return m;
    }

    @Override
    public String toString() {
        return mEmail.toString();
    }

    /**
     * This is the entry point; call it after the enable methods. mime4j's EOLConvertingInputStream
     * converts line endings before any header is read.
     */
    public void parse(InputStream is) throws MimeTypeFormatException, MimeParserException,
            IOException {
        // eol inputstream
        BufferedInputStream eolConvertisUs = new BufferedInputStream(
                new EOLConvertingInputStream(is));
        ArrayList<byte[]> boundaryArray  = parse(eolConvertisUs, mHeadFactory, true);

        // A single-part message is fully handled by the root parse, so the inline image steps run
        // only for multipart messages.
        if (boundaryArray != null && boundaryArray.size() > 0) {
            boundaryParse(boundaryArray, eolConvertisUs, mHeadFactory);

            // This runs after every section has been parsed, so all inline parts are known.
            // base64DataInlineImage is called only when attachment or inline saving is enabled.
            if (mInlineReplace) {
                mEmail.replaceInlineImage();
                if (mAttachmentSave || mInlineSave) {
                    mEmail.base64DataInlineImage();
                }
            }
        }
    }

    /**
     * For each boundary, MultipartInputStream splits the shared stream into sections. Each section
     * is parsed, and any boundaries it declares are walked recursively against the outer stream is
     * (not mIS) before the next section.
     */
    private void boundaryParse(ArrayList<byte[]> boundaryArray, InputStream is,
            MimeHeadersFactory headFactory) throws IOException, MimeTypeFormatException,
            MimeParserException {

        if (boundaryArray == null) {
            return;
        }

        for (byte[] boundary : boundaryArray) {
            MultipartInputStream mIS = new MultipartInputStream(is, boundary);
            while (mIS.nextInputStream()) {
                // Sections for which available() reports zero are skipped without being parsed.
                if (mIS.available() > 0) {
                    ArrayList<byte[]> retBoundaryArray = parse(mIS, headFactory, false);
                    boundaryParse(retBoundaryArray, is, headFactory);
                }
            }
        }
    }

    /**
     * Returns the same EmlEmail on every call; parse fills it in.
     */
    @Nullable
    public EmlEmail getResult() {
        return mEmail;
    }

    /**
     * The save switches are read during parse, so set them before calling it.
     */
    public void enableAttachmentSave(boolean enable) {
        mAttachmentSave = enable;
    }

    public void enableInlineSave(boolean enable) {
        mInlineSave = enable;
    }

    /**
     * Passing false skips replaceInlineImage and base64DataInlineImage at the end of parse; the
     * constructor turns this on.
     */
    public void enableReplaceInlineImage(boolean enable) {
        mInlineReplace = enable;
    }
}
