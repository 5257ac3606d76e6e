/*
 * Mutable attachment record implementing AttachmentEntity. It holds owner keys, file metadata,
 * content in several forms (content URI, cached file URI, string, byte array, MIME Part), download
 * UI state and server ids. Ownership comes from the keys: a positive messageKey links it to a
 * message, and eventKey counts only when there is no such message key. The static strings are
 * query parameter names and file names shared with other code, and toString lists most fields for
 * logging.
 */
package com.brivirix.hd3.data.model;

import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.status.ui.AttachmentSource;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AttachmentProxy implements AttachmentEntity {
    /**
     * Integer levels from -1 for none up to 2 for foreground.
     */
    public static final int DOWNLOAD_PRIORITY_NONE = -1;
    public static final int DOWNLOAD_PRIORITY_BACKGROUND = 0;
    public static final int DOWNLOAD_PRIORITY_SEND_MAIL = 1;
    public static final int DOWNLOAD_PRIORITY_FOREGROUND = 2;

    /**
     * Stays -1 until setId is called.
     */
    private long id = -1;
    private long messageKey;
    private long eventKey;
    private String fileName;
    private String mimeType;
    private long size;
    private String contentId;
    private String contentUri;
    private String cachedFileUri;
    private String location;
    private String encoding;
    private String content;
    private int flags;
    /**
     * The setter stores the caller's array reference and the getter returns that same array, so
     * later changes made through either are shared.
     */
    private byte[] contentBytes;
    private long accountKey;
    private int uiState;
    private int uiDestination;
    private int uiDownloadedSize;
    private String ewsAttachmentId;
    private String synapKey;
    private String originId;
    private String webUrl;
    /**
     * New instances start as Server until setAttachmentSource is called.
     */
    private AttachmentSource attachmentSource = AttachmentSource.Server;
    private Part part;
    private String richAttachment;
    private boolean shouldCheckInline;

    @Override
    public void setCachedFileUri(String cachedFileUri) {
        this.cachedFileUri = cachedFileUri;
    }

    @Override
    public String getCachedFileUri() {
        return cachedFileUri;
    }

    @Override
    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    public String getContentUri() {
        return contentUri;
    }

    /**
     * Query parameter indicating the downloaded attachment file path
     */
    public static final String CACHED_FILE_QUERY_PARAM = "filePath";

    /**
     * Query parameter indicating the downloaded image signature file path
     */
    public static final String SIGNATURE_FILE_QUERY_PARAM = "filePath";

    /**
     * Query parameter indicating the downloaded attachment display name
     */
    public static final String CACHED_DISPLAY_NAME_QUERY_PARAM = "fileDisplayName";

    /**
     * Unlike the constants around them, these two are not final, so their values can be reassigned
     * at runtime.
     */
    public static String SAVED_SILENTLY = "saved_silently";
    public static String FORCE_STOP = "force_stop";

    public static final String SMIME_FILENAME = "SMIME.eml";

    /**
     * The byte array is appended through the array's default toString, which prints type and
     * identity hash rather than the bytes. The id, string content, server ids, web URL, source,
     * part and rich attachment are not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(getFileName());
        sb.append(", ");
        sb.append(getMimeType());
        sb.append(", ");
        sb.append(getSize());
        sb.append(", ");
        sb.append(getContentId());
        sb.append(", ");
        sb.append(getContentUri());
        sb.append(", ");
        sb.append(getCachedFileUri());
        sb.append(", ");
        sb.append(getMessageKey());
        sb.append(", ");
        sb.append(getLocation());
        sb.append(", ");
        sb.append(getEncoding());
        sb.append(", ");
        sb.append(getFlags());
        sb.append(", ");
        sb.append(getContentBytes());
        sb.append(", ");
        sb.append(getAccountKey());
        sb.append(", ");
        sb.append(getUiState());
        sb.append(", ");
        sb.append(getUiDestination());
        sb.append(", ");
        sb.append(getUiDownloadedSize());
        sb.append(", ");
        sb.append(getEventKey());
        sb.append(", ");
        sb.append(getOriginId());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Any messageKey of 0 or below counts as no message.
     */
    @Override
    public boolean isAssociatedWithMessage() {
        return getMessageKey() > 0;
    }

    /**
     * An event link needs both eventKey > 0 and messageKey <= 0. For example, eventKey 5 with
     * messageKey 0 is an event attachment, but with messageKey 3 it belongs to the message only,
     * so this and isAssociatedWithMessage are never both true.
     */
    @Override
    public boolean isAssociatedWithEvent() {
        return getEventKey() > 0 && getMessageKey() <= 0;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public long getMessageKey() {
        return messageKey;
    }

    @Override
    public void setMessageKey(long messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public long getEventKey() {
        return eventKey;
    }

    @Override
    public void setEventKey(long eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public byte[] getContentBytes() {
        return this.contentBytes ;
    }

    @Override
    public void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }

    @Override
    public long getAccountKey() {
        return accountKey;
    }

    @Override
    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    @Override
    public int getUiState() {
        return uiState;
    }

    @Override
    public void setUiState(int uiState) {
        this.uiState = uiState;
    }

    @Override
    public int getUiDestination() {
        return uiDestination;
    }

    /**
     * Like setContent, this setter is available only on AttachmentProxy.
     */
    public void setUiDestination(int uiDestination) {
        this.uiDestination = uiDestination;
    }

    @Override
    public int getUiDownloadedSize() {
        return uiDownloadedSize;
    }

    @Override
    public void setUiDownloadedSize(int uiDownloadedSize) {
        this.uiDownloadedSize = uiDownloadedSize;
    }

    @Override
    public String getOriginId() {
        return originId;
    }

    @Override
    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getRichAttachment() {
        return richAttachment;
    }

    public void setRichAttachment(String richAttachment) {
        this.richAttachment = richAttachment;
    }

    /**
     * Returns false until setShouldCheckInline(true) is called, because the field defaults to
     * false.
     */
    public boolean getShouldCheckInline() {
        return shouldCheckInline;
    }

    @Override
    public void setShouldCheckInline(boolean shouldCheckInline) {
        this.shouldCheckInline = shouldCheckInline;
    }

    @Override
    public String getEwsAttachmentId() {
        return this.ewsAttachmentId;
    }

    /**
     * The EWS id, synapKey and webUrl setters are also class-only, while their getters override
     * AttachmentEntity.
     */
    public void setEwsAttachmentId(String ewsAttachmentId) {
        this.ewsAttachmentId = ewsAttachmentId;
    }

    @Override
    public String getSynapKey() {
        return this.synapKey;
    }

    public void setSynapKey(String synapKey) {
        this.synapKey = synapKey;
    }

    @Override
    public String getWebUrl() {
        return this.webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public @NotNull AttachmentSource getAttachmentSource() {
        return this.attachmentSource;
    }

    @Override
    public void setAttachmentSource(@NotNull AttachmentSource attachmentSource) {
        this.attachmentSource = attachmentSource;
    }

    @Override
    public @Nullable Part getPart() {
        return this.part;
    }

    @Override
    public void setPart(@Nullable Part part) {
        this.part = part;
    }
}
