/*
 * Re-parses a full MIME message and produces a MessageBody holding the text and HTML body,
 * sensitivity level, message headers and, depending on UpdaterConfigure, a meeting request and
 * freshly stored attachments. update collects viewable and attachment parts and adds
 * single-Content-ID inline images to the attachment list. It then either stores the attachments
 * through MimeEmail and takes the body from it, or falls back to the parsed body fields. Stored
 * attachments for the message are deleted before new ones are written whenever attachment refresh
 * is on; any exception returns MessageBody.EMPTY, and temp files starting with "body" are removed
 * on every exit.
 */
package com.brivirix.hd3.data.message;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.mail.common.base.Strings;
import com.google.common.collect.Lists;
import com.brivirix.hd3.data.TempDirectory;
import com.brivirix.hd3.data.eml.MimeEmail;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.manager.IFullMessageUpdater;
import com.brivirix.hd3.domain.model.MeetingRequest;
import com.brivirix.hd3.domain.model.MessageBody;
import com.brivirix.hd3.domain.model.fulllupdater.UpdaterConfigure;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.utils.mime.MimeBodyPart;
import com.brivirix.hd3.domain.utils.mime.MimeHeader;
import com.brivirix.hd3.domain.utils.mime.MimeMessage;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FullMessageUpdater implements IFullMessageUpdater {

    private final DomainFactory factory;
    private final long accountKey;
    private final Context context;
    /**
     * Its flags decide whether the meeting request is rebuilt, whether attachments are replaced
     * and whether new attachments get the encryption bit.
     */
    private UpdaterConfigure configure;

    public FullMessageUpdater(DomainFactory factory, long accountKey, UpdaterConfigure configure) {
        this.factory = factory;
        this.context = factory.getContext();
        this.accountKey = accountKey;
        this.configure = configure;
    }

    @Override
    public MessageBody update(long messageId, InputStream mimeIo, boolean secureMsg) {
        MessageBody resultBody = null;
        try {
            MimeMessage message = new MimeMessage(mimeIo, this.factory.getComplianceManager(), this.factory.getFileManager());
            boolean requestEncryption = this.factory.getComplianceManager().needInAppEncryption();
            // Temp bodies use the secure path when the compliance manager asks for in-app
            // encryption.
            message.setTempBodyUseSecure(requestEncryption);

            ArrayList<Part> viewables = new ArrayList<>();
            ArrayList<Part> attachments = new ArrayList<>();
            MimeUtility.collectParts(message, viewables, attachments);

            // html, text body field 처리
            ConversionUtilities.BodyFieldData data = ConversionUtilities.parseBodyFields(viewables);

            String[] flageSensitivity = message.getHeader("sensitivity");
            List<Part> newAttachment = Lists.newArrayList(attachments);

            // Inline image
            // Inline image 가 첨부 파일과 다른 쪽에 있다면
            // newAttachment 에 추가해준다.
            for (Part viewablePart : viewables) {
                String contentType = viewablePart.getMimeType();
                if (contentType != null && contentType.startsWith("image/")) {
                    String[] contentIds = viewablePart.getHeader("Content-ID");
                    // Exactly one Content-ID header is required; an image with none or several
                    // stays out of newAttachment.
                    if (contentIds != null && contentIds.length == 1) {
                        newAttachment.add(viewablePart);
                    }
                }
            }

            MeetingRequest meetingRequest = null;
            if (configure.isRefreshMeetingType()) {
                // The meeting request is built from the original attachment list, without the
                // inline images added above; it stays null when meeting refresh is off.
                MeetingRequestHandler meetingRequestHandler = new MeetingRequestHandler(this.factory, this.context, message.getContentType(), attachments);
                meetingRequest = meetingRequestHandler.perform();
            }

            Boolean hasAttachment = null;
            Boolean hasInlineAttachment = null;
            Integer flagLoaded = null;
            int mSensitivity = 0;


            // Only the first sensitivity header is used, compared without case: personal 1,
            // private 2, company-confidential 3; empty or other values give 0, as does a missing
            // header.
            if (flageSensitivity != null && flageSensitivity.length > 0) {
                String sensitivity = flageSensitivity[0];
                if (TextUtils.isEmpty(sensitivity)) {
                    mSensitivity = 0;
                } else if (sensitivity.equalsIgnoreCase("personal")) {
                    mSensitivity = 1;
                } else if (sensitivity.equalsIgnoreCase("private")) {
                    mSensitivity = 2;
                } else if (sensitivity.equalsIgnoreCase("company-confidential")) {
                    mSensitivity = 3;
                } else {
                    mSensitivity = 0;
                }
            }
            // flagLoaded is 1 on every path that reaches a MessageBody construction.
            flagLoaded = 1;

            MimeHeader mimeHeader = message.getHeaders();
            String messageId2 = null;
            String mailHeader = null;
            String inReplyTo = null;
            String references = null;
            // Without headers, the message id, raw header text and references stay null; inReplyTo
            // is only filled on the attachment path, from MimeEmail.
            if (mimeHeader != null) {
                messageId2 = MimeMessage.getMessageId(mimeHeader);
                mailHeader = mimeHeader.writeToString();
                references = mimeHeader.getReferences();
            }

            if (!newAttachment.isEmpty()) {
                if (configure.isRefreshAttachment()) {
                    // 기존에 있었던 첨부파일들/미팅첨부들을 모두 지웁니다.
                    deleteAttachments(messageId);
                }

                MimeEmail mime = new MimeEmail(context, accountKey, messageId, true, factory);

                if (configure.isRefreshAttachment()) {
                    // 첨부 파일 저장
                    for (Part part : newAttachment) {
                        // Parts held by the meeting request are not saved as ordinary attachments.
                        if (meetingRequest != null && meetingRequest.contain(part)) {
                            continue;
                        }
                        String contentId = part.getContentId();
                        String contentType = part.getContentType();
                        part.getHeader("Content-Description");
                        String contentDisposition = part.getDisposition();
                        String contentSizeText = null;

                        // The size comes from the disposition's size parameter; if reading it
                        // throws, the text stays null and the size stays 0.
                        try {
                            contentSizeText = MimeUtility.getHeaderParameter(contentDisposition, "size");
                        } catch (Exception exception) {
                            // ignore exception
                        }

                        boolean inline = false;
                        // An attachment counts as inline when its content type contains image/ and
                        // its Content-ID is non-empty.
                        if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("image/")) {
                            if (!TextUtils.isEmpty(contentId)) {
                                inline = true;
                            }
                        }

                        Long contentSize = 0L;
                        if (!TextUtils.isEmpty(contentSizeText)) {
                            // A non-numeric size such as "12kb" makes Long.valueOf throw, which
                            // reaches the outer catch and returns an empty body.
                            contentSize = Long.valueOf(contentSizeText);
                        }

                        contentType = MimeUtility.getHeaderParameter(contentType, null);

                        String rawContentType = MimeUtility.unfoldAndDecode(part.getContentType());
                        // The file name comes from the Content-Type name parameter, falling back
                        // to the Content-Disposition filename parameter when the first is absent.
                        String filename = MimeUtility.getHeaderParameter(rawContentType, "name");
                        if (filename == null) {
                            rawContentType = MimeUtility.unfoldAndDecode(part.getDisposition());
                            filename = MimeUtility.getHeaderParameter(rawContentType, "filename");
                        }

                        AttachmentEntity attr = mime.createOrGetAttachment(context, accountKey, filename, inline, contentId, contentSize, contentType);
                        // Bit 0x2000 is ORed into the existing flags when the message is secure or
                        // the configuration asks for attachment encryption.
                        if (attr != null && (secureMsg || configure.isUseAttachmentEncryption())) {
                            attr.setFlags(attr.getFlags() | 0x2000);
                        }

                        // The part body stream is closed after saving, even when saving throws.
                        if (attr != null) {
                            InputStream is = null;
                            try {
                                is = ((MimeBodyPart) part).getBody().getInputStream();
                                mime.saveAttach(is, attr, null, inline, contentId, true);
                            } finally {
                                IOUtils.closeQuietly(is);
                            }
                        }
                    }

                    int count = mime.getAttachmentCount();
                    int inlineCount = mime.getInlineAttachmentCount();

                    hasAttachment = count > 0;
                    // True when inline attachments make up all stored ones, e.g. 2 of 2; with 0
                    // stored, 0 >= 0 also gives true. Both values stay null when attachment
                    // refresh is off.
                    hasInlineAttachment = inlineCount >= count;
                }
                // Save Final Body
                if (!TextUtils.isEmpty(data.htmlContent)) {
                    mime.setRawHtml(data.htmlContent);
                } else {
                    mime.setRawHtml(Strings.textToHtml(data.textContent));
                }

                inReplyTo = mime.getInReplyTo();
                // Text and HTML are read back from MimeEmail after the raw HTML is set, and this
                // is the only construction that carries the meeting request.
                resultBody = new MessageBody(mime.getTextBody(), mime.getBody(), meetingRequest, hasAttachment, hasInlineAttachment, mSensitivity, messageId2, mailHeader, inReplyTo, references, flagLoaded, null);

            } else {
                // With no attachments at all, previously stored ones are still removed when
                // refresh is on, so a refreshed message that now has none keeps none.
                if (configure.isRefreshAttachment()) {
                    // 기존에 있었던 첨부파일들/미팅첨부들을 모두 지웁니다.
                    deleteAttachments(messageId);
                }
            }

            // Falls back to the parsed fields when no attachment path ran or it produced no HTML.
            // Here the text and HTML go in the same order as the call above, and there is no
            // meeting request.
            if (resultBody == null || TextUtils.isEmpty(resultBody.getHtml())) {
                resultBody = new MessageBody(data.textContent, data.htmlContent, null, hasAttachment, hasInlineAttachment, mSensitivity, messageId2, mailHeader, inReplyTo, references, flagLoaded, null);
            }
        } catch (
                Exception ex) {
            // Any failure in parsing or saving returns MessageBody.EMPTY instead of throwing.
            ex.printStackTrace();
            resultBody = MessageBody.EMPTY;
        } finally {
            try {
                // Runs on success and failure, deleting every file in the shared temp directory
                // whose name starts with "body"; errors here, including a null listing, are only
                // printed.
                File[] listFiles = TempDirectory.getTempDirectory().listFiles();
                for (File file : listFiles) {
                    if (file.getName().startsWith("body")) {
                        file.delete();
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        return resultBody;
    }

    /**
     * Removes the stored attachment files first and then the attachment records for this account
     * and message.
     */
    private void deleteAttachments(long messageId) {
        AttachmentRepository attachmentRepository = this.factory.getAttachmentRepository();
        attachmentRepository.deleteAllAttachmentFiles(accountKey, messageId);
        attachmentRepository.deleteByMessageId(accountKey, messageId, true);
    }
}
