/*
 * An attachment row that can belong to a mail (message key) or to an event (event key), and that
 * records where its data lives: a location, a content uri, a cached file uri or inline content
 * bytes. Two values drive the default methods. The flags bits set the download order and mark a
 * file kept encrypted. The uiState number tells whether a download is running or the file is
 * already saved locally.
 */
package com.brivirix.hd3.domain.entity;

import com.brivirix.hd3.domain.status.ui.AttachmentSource;
import com.brivirix.hd3.domain.utils.mime.mail.Part;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AttachmentEntity {
    void setCachedFileUri(String cachedFileUri);
    String getCachedFileUri();
    void setContentUri(String contentUri);
    String getContentUri();
    boolean isAssociatedWithMessage();
    boolean isAssociatedWithEvent();
    long getId();
    void setId(long id);
    String getFileName();
    void setFileName(String fileName);
    String getMimeType();
    void setMimeType(String mimeType);
    long getSize();
    void setSize(long size);
    String getContentId();
    void setContentId(String contentId);
    long getMessageKey();
    void setMessageKey(long messageKey);
    long getEventKey();
    void setEventKey(long eventKey);
    String getLocation();
    void setLocation(String location);
    String getEncoding();
    void setEncoding(String encoding);
    String getContent();
    void setContent(String content);
    int getFlags();
    void setFlags(int flags);
    byte[] getContentBytes();
    void setContentBytes(byte[] contentBytes);
    long getAccountKey();
    void setAccountKey(long accountKey);
    int getUiState();
    void setUiState(int uiState);
    int getUiDestination();
    void setUiDestination(int uiDestination);
    int getUiDownloadedSize();
    void setUiDownloadedSize(int uiDownloadedSize);
    String getOriginId();
    void setOriginId(String originId);
    String getRichAttachment();
    void setRichAttachment(String richAttachment);
    boolean getShouldCheckInline();
    void setShouldCheckInline(boolean shouldCheckInline);
    String getEwsAttachmentId();
    void setEwsAttachmentId(String ewsAttachmentId);
    String getSynapKey();
    void setSynapKey(String synapKey);
    String getWebUrl();
    void setWebUrl(String webUrl);
    @NotNull AttachmentSource getAttachmentSource();
    void setAttachmentSource(@NotNull AttachmentSource attachmentSource);
    @Nullable Part getPart();
    void setPart(@Nullable Part part);

    /** Attachments queued for a mail being sent (flag 4) come first, then those the user asked for (flag 2). */
    default AttachmentDownloadPriority getDownloadPriority() {
        // Flag 4 is checked before flag 2, so flags 6 (both bits set) gives SendMail, not
        // Foreground. Flags 0 falls through to Background, and None is never returned here.
        if ((getFlags() & 0x4) != 0) return AttachmentDownloadPriority.SendMail;
        if ((getFlags() & 0x2) != 0) return AttachmentDownloadPriority.Foreground;
        return AttachmentDownloadPriority.Background;
    }

    /** flags bit of an attachment kept encrypted on disk (the DRM format). */
    int FLAG_SECURE_FILE = 0x2000000;

    /**
     * Only the single FLAG_SECURE_FILE bit is tested, so other bits such as 2 or 4 don't change
     * the answer.
     */
    default boolean isSecureFile() {
        return (getFlags() & FLAG_SECURE_FILE) != 0;
    }

    /** uiState 2 (downloading) and 4 (downloading again) mean a download is running. */
    default boolean isDownloading() {
        // Any other uiState value, 3 included, counts as not downloading, so isDownloading and
        // isPresentLocally are never both true.
        return getUiState() == 2 || getUiState() == 4;
    }

    /** uiState 3: the file is saved on this machine. */
    default boolean isPresentLocally() {
        return getUiState() == 3;
    }
}
