/*
 * Accumulates one parsed email message: header setters read values from MimeHeaders, body setters
 * append decoded HTML or plain text, and the attachment methods write each part to a file through
 * FileManager and record it through AttachmentRepository. Subclasses supply the attachment record
 * lookup, the row id and three policy checks that choose between the plain and encrypted save
 * paths. Inline parts saved with a content id go into a cid-to-path map, which replaceInlineImage
 * later uses to rewrite cid image sources in the HTML. base64DataInlineImage likewise moves
 * data-URI images out into saved attachments. Attachment counts and the bit flags passed to
 * appendFlags feed the query methods such as isTruncated.
 */
package com.brivirix.hd3.data.eml;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.android.mail.common.base.Strings;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.utils.MIMEUtility;
import com.brivirix.hd3.data.utils.Utility;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.AttachmentFormat;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.AttachmentUpdate;
import com.brivirix.hd3.domain.platform.IEmlEmail;
import com.brivirix.hd3.domain.platform.cypher.file.AttachmentOutputFile;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.utils.RFC2047;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.nfm.NFMCypher;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.CharsetUtil;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.w3c.www.mime.MimeHeaders;

public abstract class EmlEmail implements IEmlEmail {
    private static final Pattern INLINE_IMAGE_TAG_PATTERN;
    private static final Pattern DATA_BASE64_PATTERN;

    static {
        // Captures the content id inside each src="cid:..." attribute; the match is non-greedy, so
        // two cid sources in one string are counted separately.
        INLINE_IMAGE_TAG_PATTERN = Pattern.compile("src=\"cid:(.*?)\"");
        // Matches the prefix of a data URI carrying a base64 image of any subtype; it serves only
        // as a quick test before the HTML is parsed.
        DATA_BASE64_PATTERN = Pattern.compile("data:image/[^;]+;base64,");
    }

    public final static String BCC = "bcc";
    public final static String FROM = "from";
    public final static String TO = "to";
    public final static String CC = "cc";
    public final static String DATE = "date";
    public final static String SUBJECT = "subject";
    public final static String EMPTY_TEXT = "";
    public final static String MESSAGE_ID = "message-id";
    public final static String REPLY_TO = "reply-to";

    /**
     * Bit flags combined into mFlags by appendFlags; each is a distinct power of two so they can
     * be tested independently, e.g. NORMAL_ATTACHMENT | MULTI_BODY gives 0x21.
     */
    public final static int NORMAL_ATTACHMENT = 0x01;
    public final static int TEXT_HTML = 0x02;
    public final static int TEXT_PLAIN = 0x04;
    public final static int INLINE_ATTACHMENT = 0x08;
    public final static int MULTI_ATTACHMENT = 0x10;
    public final static int MULTI_BODY = 0x20;

    private String mText;
    private String mHtml;
    private String mSubject;
    private Date mDate;
    private Address[] mCc;
    private Address[] mTo;
    private Address mFrom;
    private Address[] mBcc;
    /**
     * Set once any attachment is stored or found already stored; no code here clears it.
     */
    private boolean mHasAttachment = false;
    /**
     * Bitwise OR of the flag constants above, built up only through appendFlags.
     */
    private int mFlags = 0;
    protected final AttachmentRepository mAttachmentRepo;
    /**
     * Number of cid image references in the whole accumulated HTML, recounted on every setHtmlBody
     * call.
     */
    private int mInlineImageCount = 0;
    /**
     * Maps a bracket-free content id to the URI of the file its inline part was saved to.
     */
    private HashMap<String, String> mInlineImage;
    private String mMessageId;
    private String mInReplyTo;
    private String mReplyTo;
    private long mAccountId;
    private Context mContext;
    /**
     * 0 high, 1 normal, 2 low, as set by setImportance and read by the isXxxImportance helpers.
     */
    private int mImportance;
    /**
     * 0 none, 1 personal, 2 private, 3 company-confidential, as mapped by setSensitivity.
     */
    private int mSensitivity;
    private String mICalendar;
    private int mSMIMEFlags;

    /**
     * Inline attachments saved with a non-zero size, in save order.
     */
    private ArrayList<AttachmentEntity> mInlineList;
    private final DomainFactory mDomainFactory;
    private final FileManager mFileManager;
    /**
     * Counts parts saved with a non-zero size, plus existing files reused by saveSecure.
     */
    private int mAttachmentCount;

    /**
     * Starts with no bodies, the current time as the date, normal importance and no sensitivity.
     * The repository and file manager are fetched from the factory once and kept for every save.
     */
    public EmlEmail(Context context, long accountId, DomainFactory domainFactory) {

        mDomainFactory = domainFactory;

        mText = null;
        mHtml = null;
        mDate = Calendar.getInstance().getTime();

        mContext = context;
        mAccountId = accountId;
        mImportance = 1;
        mSensitivity = 0;

        mInlineImage = new HashMap<>();
        mMessageId = null;
        mInlineList = new ArrayList<>();
        mAttachmentCount = 0;

        mInReplyTo = null;

        mAttachmentRepo = mDomainFactory.getAttachmentRepository();
        mFileManager = mDomainFactory.getFileManager();
    }

    /**
     * Appends an HTML part to mHtml. With no charset, the whole stream is buffered first so the
     * charset can be looked up in the body bytes, then detected from the bytes, then defaulted to
     * ASCII. After appending, the cid reference count is recomputed over the whole accumulated
     * HTML, not just the new part.
     */
    public void setHtmlBody(InputStream bodyStream, String charset) {
        String html;

        if (charset == null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                IOUtils.copy(bodyStream, bos);
                charset = MimeUtility.findCharsetInBody(bos.toByteArray());

                if (charset == null) {
                    charset = CharsetUtil.detectCharset(bos.toByteArray());
                    if (charset == null) {
                        charset = "ASCII";
                    }
                }

                html = bos.toString(charset);
            } catch (Exception e) {
                e.printStackTrace();
                // The bytes already buffered are read again, followed by whatever remains of the
                // stream.
                html = MIMEUtility.getInputStreamToStringByCharset(new SequenceInputStream(
                        new ByteArrayInputStream(bos.toByteArray()), bodyStream), "UTF-8");
            }
        } else {
            html = MIMEUtility.getInputStreamToStringByCharset(bodyStream, charset);
        }

        // A null result leaves earlier HTML untouched; several HTML parts are concatenated in
        // arrival order.
        if (html != null) {
            if (TextUtils.isEmpty(mHtml)) {
                mHtml = html;
            } else {
                mHtml = mHtml + html;
            }
        }

        // 이미지 태그 수를 구한다.
        if (!TextUtils.isEmpty(mHtml)) {
            Matcher m = INLINE_IMAGE_TAG_PATTERN.matcher(mHtml);
            // Reset before counting so the value reflects the full HTML: a first part with one cid
            // gives 1, and a second part with one more gives 2; without the reset it would give 3.
            mInlineImageCount = 0;
            while (m.find()) {
                mInlineImageCount++;
            }
        }
    }

    /**
     * Appends a plain-text part the same way as HTML, decoding with the given charset only; no
     * charset detection is done here.
     */
    public void setTextBody(InputStream bodyStream, String charset) {
        String text = MIMEUtility.getInputStreamToStringByCharset(bodyStream, charset);

        if (text != null) {
            if (TextUtils.isEmpty(mText)) {
                mText = text;
            } else {
                mText = mText + text;
            }
        }
    }

    /**
     * Replaces any earlier calendar part rather than appending to it.
     */
    public void setICalendar(InputStream bodyStream, String charset) {
        mICalendar = MIMEUtility.getInputStreamToStringByCharset(bodyStream, charset);
    }

    /**
     * True even for an empty HTML string, unlike hasHtmlBody.
     */
    public boolean hasHtml() {
        return mHtml != null;
    }


    /**
     * Resolves the file name and size from the part headers and hands off to the private overload.
     * Name priority is the disposition filename parameter, then the caller's filename, then the
     * description, used only when there is no content-location. A message/rfc822 part with no name
     * gets a fixed fallback name. The name is RFC 2047 decoded and the content id loses its angle
     * brackets.
     */
    public void saveAttachment(MimeHeaders mh, InputStream is, String filename, boolean isInline) {
        String contentTransferEncoding = mh.getValue("content-transfer-encoding");
        String contentId = mh.getValue("content-id");
        String location = mh.getValue("content-location");
        String description = mh.getValue("content-description");
        String disposition = mh.getValue("content-disposition");
        String type = mh.getValue("content-type");

        String targetFilename = null;
        long contentSize = 0;
        String sizeVal = null;

        if (!TextUtils.isEmpty(disposition)) {
            // A disposition that fails to parse is ignored, leaving the name and size to the
            // fallbacks below.
            try {
                targetFilename = MimeUtility.getHeaderParameter(disposition, "filename");
                sizeVal = MimeUtility.getHeaderParameter(disposition, "size");
            } catch (Exception ex) {

            }
        }


        if (TextUtils.isEmpty(targetFilename)) {
            if (!TextUtils.isEmpty(filename)) {
                targetFilename = filename;
            } else {
                if (TextUtils.isEmpty(location)) {
                    targetFilename = description;
                }
            }
        }

        // The size parameter is parsed as a decimal long; without one the size stays 0.
        if (!TextUtils.isEmpty(sizeVal)) {
            contentSize = Long.parseLong(sizeVal);
        }

        if (type != null) {
            // message/rfc822에 대한 설명이 없는 경우 이름 설정
            if (TextUtils.isEmpty(targetFilename)) {
                if (type.equalsIgnoreCase("message/rfc822")) {
                    targetFilename = "unknown.eml";
                }
            }
        }

        if (!TextUtils.isEmpty(targetFilename)) {
            targetFilename = RFC2047.decodeText(targetFilename);
        }

        /*
         * Content-ID may be wrapped in <....>
         */
        if (contentId != null) {
            contentId = contentId.replace("<", "").replace(">", "");
        }

        String contentType = MimeUtility.getHeaderParameter(type, null);

        saveAttachment(is, isInline, contentTransferEncoding, contentId, targetFilename, contentSize, contentType);
    }

    /**
     * Looks up or creates the attachment record through the subclass, then stores the stream with
     * the secure or plain writer depending on isSecure. The secure path is called with forceUpdate
     * true and the plain path with false. Returns the record, or null when none was available, in
     * which case nothing is written.
     */
    private AttachmentEntity saveAttachment(InputStream is, boolean isInline, String contentTransferEncoding, String contentId, String filename, long contentSize, String contentType) {

        AttachmentEntity attr = createOrGetAttachment(mContext, mAccountId, filename, isInline, contentId, contentSize, contentType);

        if (attr != null) {
            if (isSecure()) {
                saveSecure(is, attr, contentTransferEncoding, isInline, contentId, true);
            } else {
                saveAttach(is, attr, contentTransferEncoding, isInline, contentId, false);
            }
        }

        return attr;
    }

    protected abstract boolean isSecure();

    /**
     * Writes one attachment for a secure message. If the record already has a URI in state 3 and
     * its file still exists, the part is counted and registered as inline without rewriting;
     * otherwise any old file is deleted and a new one written. Without enforced file encryption
     * the Normal format is written, honoring the record's own secure-file flag; for encrypted mail
     * the SMIME format and secure writer are used; otherwise the DRM format is written with
     * encryption forced on and flag bit 0x2000 added.
     */
    private void saveSecure(InputStream is, AttachmentEntity attr, String contentTransferEncoding, boolean isInline, String contentId, boolean forceUpdate) {
        String path = attr.getContentUri();

        if (attr.getContentUri() == null) {
            path = mFileManager.createAttachmentFileUri(mAccountId, attr.getId(), AttachmentFormat.Normal);

        } else {
            // State 3 is the value this class sets after a successful save, so it marks a file
            // already written by an earlier pass.
            if (attr.getUiState() == 3) {
                Uri attachmentUri = Uri.parse(attr.getContentUri());
                if (mAttachmentRepo.exist(attachmentUri)) {
                    mHasAttachment = true;
                    // Reused files count as attachments but are not added to mInlineList or
                    // updated in the repository.
                    mAttachmentCount++;

                    if (isInline && !TextUtils.isEmpty(contentId)) {
                        mInlineImage.put(contentId, path);
                    }

                    return;
                }
            }

            // The stale file is removed before a fresh URI is made for the same record id.
            mAttachmentRepo.deleteAttachmentFileWithUri(path);

            path = mFileManager.createAttachmentFileUri(mAccountId, attr.getId(), AttachmentFormat.Normal);
        }

        long size;

        // The output file is made from the account and record id alone; the SMIME branch below
        // does not write to it.
        AttachmentOutputFile dest = mFileManager.createAttachmentOutFile(mAccountId, attr.getId());
        NFMCypher nfmCypher = mDomainFactory.getNFMCypher();
        int newFlags = attr.getFlags();

        if (!isEnforceEncryptFile()) {
            size = MIMEUtility.saveProvider(mContext, is, dest, contentTransferEncoding, attr.isSecureFile(), nfmCypher);
        } else if (isEncryptMail()) {

            path = mFileManager.createAttachmentFileUri(mAccountId, attr.getId(), AttachmentFormat.SMIME);
            size = MIMEUtility.saveSecureProvider(mContext, is, mAccountId, attr.getId(), contentTransferEncoding, nfmCypher);
        } else {
            // 메일이 속한 계정의 설정에 따라 smime file 여부가 달라진다.
            newFlags |= 0x2000; // 라이브러리를 이용해서 파일을 암호화 합니다.
            path = mFileManager.createAttachmentFileUri(mAccountId, attr.getId(), AttachmentFormat.DRM);
            size = MIMEUtility.saveProvider(mContext, is, dest, contentTransferEncoding, true, nfmCypher);
        }

        // A zero-size result leaves the record unchanged and uncounted, so an empty part neither
        // sets mHasAttachment nor adds a cid mapping.
        if (size > 0) {
            attr.setContentUri(path);
            if (isInline && !TextUtils.isEmpty(contentId)) {
                mInlineImage.put(contentId, path);
            }

            attr.setFlags(newFlags);
            // The downloaded size and state 3 mark the record as fully stored; the same size is
            // written as both sizes in the repository update.
            attr.setUiDownloadedSize((int) size);
            attr.setUiState(3);
            mHasAttachment = true;

            if (isInline) {
                // Inline records tied to neither a message nor an event are deleted from the
                // repository, yet the file, the cid mapping and the in-memory record are kept and
                // still added to mInlineList.
                if (attr.getMessageKey() <= 0 && attr.getEventKey() <= 0) {
                    mAttachmentRepo.deleteById(attr.getId());
                } else {
                    final AttachmentUpdate newUpdatedData = new AttachmentUpdate(path, contentId,
                            size, size, 3, attr.getFlags());
                    mAttachmentRepo.update(newUpdatedData, attr.getId());
                }

                mInlineList.add(attr);
            } else {
                // Non-inline records are written back only when forceUpdate is set, with an empty
                // content id.
                if (forceUpdate) {
                    final AttachmentUpdate newUpdatedData = new AttachmentUpdate(path,
                            "", size, size, 3, attr.getFlags());

                    mAttachmentRepo.update(newUpdatedData, attr.getId());
                }

            }

            mAttachmentCount++;
        }
    }

    protected abstract boolean isEncryptMail();

    protected abstract boolean isEnforceEncryptFile();

    /**
     * Plain counterpart of saveSecure: it discards any existing file first, then writes in DRM
     * format when the record is a secure file and in Normal format otherwise, passing the same
     * flag to saveProvider. After a non-zero write it follows the same inline and counting rules
     * as saveSecure, but changes no flags and never reuses an existing file.
     */
    public void saveAttach(InputStream is, AttachmentEntity attr, String contentTransferEncoding, boolean isInline, String contentId, boolean forceUpdate) {
        String tempPath = attr.getContentUri();
        if (tempPath != null) {
            mAttachmentRepo.deleteAttachmentFileWithUri(tempPath);
        }

        AttachmentFormat format = null;
        if (attr.isSecureFile()) {
            format = AttachmentFormat.DRM;
        } else {
            format = AttachmentFormat.Normal;
        }

        tempPath = mFileManager.createAttachmentFileUri(mAccountId, attr.getId(), format);

        AttachmentOutputFile dest = mFileManager.createAttachmentOutFile(mAccountId, attr.getId());
        NFMCypher nfmCypher = mDomainFactory.getNFMCypher();
        long size = MIMEUtility.saveProvider(mContext, is, dest, contentTransferEncoding, attr.isSecureFile(), nfmCypher);

        if (size > 0) {
            attr.setContentUri(tempPath);
            if (isInline && !TextUtils.isEmpty(contentId)) {
                mInlineImage.put(contentId, tempPath);
            }

            attr.setUiDownloadedSize((int) size);
            attr.setUiState(3);
            mHasAttachment = true;

            // Non-inline parts never keep a content id in the repository update.
            if (!isInline) {
                contentId = "";
            }

            if (isInline) {
                if (attr.getMessageKey() <= 0 && attr.getEventKey() <= 0) {
                    mAttachmentRepo.deleteById(attr.getId());
                } else {
                    final AttachmentUpdate newUpdatedData = new AttachmentUpdate(tempPath, contentId,
                            size, size, 3, attr.getFlags());
                    mAttachmentRepo.update(newUpdatedData, attr.getId());
                }

                mInlineList.add(attr);
            } else {
                if (forceUpdate) {
                    final AttachmentUpdate newUpdatedData = new AttachmentUpdate(tempPath,
                            contentId, size, size, 3, attr.getFlags());

                    mAttachmentRepo.update(newUpdatedData, attr.getId());
                }
            }

            mAttachmentCount++;
        }
    }

    /**
     * A part counts as inline only when a non-empty content id is given; the id saved is still
     * read from the headers, not from this argument.
     */
    public void decodeImageAndSave(MimeHeaders mh, InputStream is, String filename, String contentId) {
        boolean isInline = true;

        if (TextUtils.isEmpty(contentId)) {
            isInline = false;
        }

        saveAttachment(mh, is, filename, isInline);
    }

    /**
     * Implemented by subclasses; returning null skips saving the part.
     */
    public abstract AttachmentEntity createOrGetAttachment(Context context, long accountId, String fileName, boolean isInline, String contentId, long contentSize, String contentType);

    public abstract long getRowId();

    /**
     * Removes every angle bracket anywhere in the id, e.g. "<a@b>" becomes "a@b".
     */
    private String cutBracket(String cid) {
        cid = cid.replace("<", "").replace(">", "");

        return cid;
    }

    /**
     * Rewrites each cid reference to the saved path with a regular expression; the quotes are
     * optional in the pattern, so both src="cid:x" and src=cid:x become a quoted path.
     */
    private void replaceImageTags(String cid, String path) {
        if (cid == null || TextUtils.isEmpty(mHtml)) {
            return;
        }

        cid = cutBracket(cid);

        String oldStr = "src=\"?cid:" + cid + "\"?";
        String newStr = "src=\"" + path + "\"";
        mHtml = mHtml.replaceAll(oldStr, newStr);
    }

    /**
     * A missing subject header leaves mSubject null.
     */
    public void setSubject(MimeHeaders mh) {
        mSubject = mh.getValue(SUBJECT);
        if (mSubject != null) {
            mSubject = RFC2047.decodeText(mSubject, false);
        }
    }

    public void setCc(MimeHeaders mh) {
        String cc = mh.getValue(CC);
        mCc = Utility.makeAddressHashMap(cc);
    }

    public void setTo(MimeHeaders mh) {
        String to = mh.getValue(TO);
        mTo = Utility.makeAddressHashMap(to);
    }

    /**
     * Keeps only the first parsed address; an empty or unparsable header becomes the placeholder
     * address "Unknown".
     */
    public void setFrom(MimeHeaders mh) {
        String from = mh.getValue(FROM);
        Address[] address = Utility.makeAddressHashMap(from);
        if (address != null && address.length > 0) {
            mFrom = address[0];
        } else {
            mFrom = new Address("Unknown", "Unknown");
        }
    }

    public void setBcc(MimeHeaders mh) {
        String bcc = mh.getValue(BCC);
        mBcc = Utility.makeAddressHashMap(bcc);
    }

    public String getMessageId() {
        return mMessageId;
    }

    /**
     * A missing or empty id is stored as the empty string, so after this call the getter returns a
     * trimmed id or "".
     */
    public void setMessageId(MimeHeaders mh) {
        mMessageId = mh.getValue(MESSAGE_ID);

        if (TextUtils.isEmpty(mMessageId)) {
            mMessageId = EMPTY_TEXT;
        } else {
            mMessageId = mMessageId.trim();
        }
    }

    /**
     * Maps the header case-insensitively: high to 0, low to 2, anything else to 1.
     */
    public void setImportance(MimeHeaders mh) {
        String importance = mh.getValue("importance");
        if (importance.equalsIgnoreCase("high")) {
            mImportance = 0;
        } else if (importance.equalsIgnoreCase("low")) {
            mImportance = 2;
        } else {
            mImportance = 1;
        }
    }

    public int getImportance() {
        return mImportance;
    }

    /**
     * Maps the header case-insensitively to the codes 1 to 3, anything else to 0.
     */
    public void setSensitivity(MimeHeaders mh) {
        String sensitivity = mh.getValue("sensitivity");
        if (sensitivity.equalsIgnoreCase("personal")) {
            mSensitivity = 1;
        } else if (sensitivity.equalsIgnoreCase("private")) {
            mSensitivity = 2;
        } else if (sensitivity.equalsIgnoreCase("company-confidential")) {
            mSensitivity = 3;
        } else {
            mSensitivity = 0;
        }

    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public String getInReplyTo() {
        return mInReplyTo;
    }

    /**
     * Same normalization as setMessageId: empty becomes "", anything else is trimmed.
     */
    public void setInReplyTo(MimeHeaders mh) {
        mInReplyTo = mh.getValue("in-reply-to");

        if (TextUtils.isEmpty(mInReplyTo)) {
            mInReplyTo = EMPTY_TEXT;
        } else {
            mInReplyTo = mInReplyTo.trim();
        }
    }

    /**
     * Empty text is reported as null.
     */
    public String getTextBody() {
        if (!TextUtils.isEmpty(mText)) {
            return mText;
        }

        return null;
    }

    /**
     * Prefers non-empty HTML, then non-empty plain text converted to HTML, and returns the empty
     * string when both are empty.
     */
    public String getBody() {
        if (!TextUtils.isEmpty(mHtml)) {
            return mHtml;
        } else if (!TextUtils.isEmpty(mText)) {
            return Strings.textToHtml(mText);
        }

        return EMPTY_TEXT;
    }


    public String getReplyTo() {
        return mReplyTo;
    }

    public void setReplyTo(MimeHeaders mh) {
        mReplyTo = mh.getValue(REPLY_TO);

        if (TextUtils.isEmpty(mReplyTo)) {
            mReplyTo = EMPTY_TEXT;
        } else {
            mReplyTo = mReplyTo.trim();
        }
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public Address[] getCc() {
        return mCc;
    }

    @Override
    public Address[] getTo() {
        return mTo;
    }

    /**
     * Fills in the placeholder when setFrom was never called.
     */
    @Override
    public Address getFrom() {
        if (mFrom == null) {
            mFrom = new Address("Unknown", "Unknown");
        }

        return mFrom;
    }

    @Override
    public Address[] getBcc() {
        return mBcc;
    }

    @Override
    public Date getDate() {
        return mDate;
    }

    @Override
    public boolean hasAttachment() {
        return mHasAttachment;
    }

    /**
     * Based on the flags from appendFlags, not on whether any file was saved; compare
     * hasAttachment.
     */
    @Override
    public boolean isExistAttachment() {
        if ((mFlags & INLINE_ATTACHMENT) != 0 || (mFlags & NORMAL_ATTACHMENT) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rewrites the cid sources in mHtml using the paths gathered while saving, so it has an effect
     * only after the attachments are saved and the HTML is set.
     */
    final void replaceInlineImage() {
        Set<String> keys = mInlineImage.keySet();
        for (String cid : keys) {
            replaceImageTags(cid, mInlineImage.get(cid));
        }
    }

    /**
     * Moves data-URI images out of the body into saved inline attachments and points each src at
     * the saved file. It returns early when the body has no data image or when the account id or
     * row id is not positive. Each image gets a random UUID as both content id and file name.
     * Errors, including out-of-memory, are logged and leave mHtml as it was.
     */
    final void base64DataInlineImage() {
        // getBody may return plain text converted to HTML, so data images are searched there too,
        // and the result replaces mHtml.
        String html = getBody();

        Matcher m = DATA_BASE64_PATTERN.matcher(html);
        if (!m.find()) {
            return;
        }

        try {
            if (mAccountId <= 0 || getRowId() <= 0) {
                return;
            }

            Document document = Jsoup.parse(html);
            Elements elems = document.select("[src]");
            for (Element elem : elems) {

                String srcData = elem.attr("src");
                if (srcData == null) {
                    continue;
                }

                if (srcData.startsWith("data:image/")) {

                    int index = srcData.indexOf("base64,");
                    if (index > 0) {
                        // The src is removed before validation, so an image whose payload fails
                        // the base64 check is left with no src.
                        elem.removeAttr("src");

                        // For "data:image/png;base64,AAAA", index is 15, so the type is
                        // "image/png;" with its trailing semicolon, and the payload starts at 22.
                        String mimeType = srcData.substring(5, index);
                        String base64Image = srcData.substring(index + 7);

                        boolean isBase64 = Base64.isBase64(base64Image);

                        if (!isBase64) {
                            continue;
                        }

                        // The still-encoded text bytes are stored with "base64" as the transfer
                        // encoding, and the size passed is the encoded length.
                        byte[] base64Data = base64Image.getBytes();
                        InputStream is = new BufferedInputStream((new ByteArrayInputStream(base64Data)));
                        UUID randomCId = UUID.randomUUID();

                        AttachmentEntity attr = saveAttachment(is, true, "base64", randomCId.toString(), randomCId.toString(), base64Data.length, mimeType);
                        // With no record, the element keeps no src.
                        if (attr == null) {
                            continue;
                        }

                        elem.attr("src", attr.getContentUri());

                    }
                }
            }

            // The whole parsed document is serialized, so jsoup's normalized markup replaces the
            // original HTML.
            mHtml = document.toString();

        } catch (Throwable e) {
            e.printStackTrace();
            LogTimber.tag("base64").wtf(e, "OutOfMemory\n");
        }
    }

    public String getICalendar() {
        return mICalendar;
    }

    public boolean isHighImportance() {
        return mImportance == 0;
    }

    public boolean isLowImportance() {
        return mImportance == 2;
    }

    public boolean isNormalImportance() {
        return mImportance == 1;
    }

    public boolean hasMultipartBody() {
        return (mFlags & MULTI_BODY) != 0;
    }

    /**
     * Without MULTI_ATTACHMENT the caller's value is returned unchanged. With it and an attachment
     * flag, the message counts as complete when any body was stored: flags 0x11 with text give
     * false, 0x11 with no body give true, and 0x30 gives the caller's value.
     */
    public boolean isTruncated(boolean allMimeTruncated) {
        if ((mFlags & MULTI_ATTACHMENT) == 0) {
            return allMimeTruncated;
        }

        // 첨부파일이 존재하는 경우만 체크 한다.
        if ((mFlags & NORMAL_ATTACHMENT) > 0 || (mFlags & INLINE_ATTACHMENT) > 0) {
            // 본문이 있는 경우는 full
            if (mHtml != null || mText != null) {
                return false;
            }

            // 그렇지 않으면 not full
            return true;
        } else {
            return allMimeTruncated;
        }
    }

    /**
     * Flags only accumulate; none is ever cleared.
     */
    public void appendFlags(int flag) {
        mFlags |= flag;
    }

    public boolean hasText() {
        return mText != null;
    }

    /**
     * Picks a type from the extension after the last dot: "Report.PDF" gives "pdf" and the
     * platform's mapped type, and an unmapped extension such as "abc" gives "application/abc".
     * Empty names and names without a usable extension, such as ".bashrc" or "file.", get the
     * default, which is application/octet-stream when none is given.
     */
    public String getMimeTypeFromFileName(String fileName, String defaultValue) {
        String contentType;

        if (TextUtils.isEmpty(defaultValue)) {
            defaultValue = "application/octet-stream";
        }

        if (TextUtils.isEmpty(fileName)) {
            return defaultValue;
        }

        int lastDot = fileName.lastIndexOf('.');
        String extension = null;

        if ((lastDot > 0) && (lastDot < (fileName.length() - 1))) {
            extension = fileName.substring(lastDot + 1).toLowerCase();
        }

        if (extension == null) {
            contentType = defaultValue;
        } else {
            contentType = MimeTypeMap.getMimeTypeFromExtension(extension);
            if (contentType == null) {
                contentType = "application/" + extension;
            }
        }
        return contentType;
    }

    /**
     * Returns the live list, so changes made by callers show up here.
     */
    public ArrayList<AttachmentEntity> getInlineAttachments() {
        return mInlineList;
    }

    public int getInlineAttachmentCount() {
        return mInlineList.size();
    }

    public int getAttachmentCount() {
        return mAttachmentCount;
    }

    /**
     * Replaces the accumulated HTML without recounting cid references.
     */
    public void setRawHtml(String html) {
        mHtml = html;
    }

    public void setSMIMEFlags(int flags) {
        mSMIMEFlags = flags;
    }

    public int getSMIMEFlags() {
        return mSMIMEFlags;
    }

    /**
     * Unlike hasHtml, an empty string counts as no HTML.
     */
    public boolean hasHtmlBody() {
        return !TextUtils.isEmpty(mHtml);
    }
}
