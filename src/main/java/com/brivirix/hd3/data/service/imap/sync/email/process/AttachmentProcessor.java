/*
 * Builds a message's attachment list from its MIME parts, then sets its attachment and
 * inline-attachment flags. Regular attachment parts are converted (skipping the given meeting
 * part), followed by viewable parts whose MIME type passes checkInlineImage, each stamped with the
 * account id and, in secure mode, bit 0x2000. Content ids are then cleaned, and InlineUtilities
 * rewrites inline references on the message before the inline flag is decided.
 */
package com.brivirix.hd3.data.service.imap.sync.email.process;

import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.message.LegacyConversions;
import com.brivirix.hd3.data.service.imap.sync.email.EmailSyncContext;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.utils.InlineUtilities;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import java.util.List;

import org.apache.commons.compress.utils.Lists;

/**
 * Responsible for processing attachments from email messages.
 * Handles both regular attachments and inline attachments.
 */
public class AttachmentProcessor {

    /**
     * Helper method to process attachments from a Message object
     */
    public void processAttachments(EmailSyncContext context, MessageEntity localMessage,
                                   List<Part> attachments, List<Part> viewables,
                                   Part meetingPart, Store.SyncResult result) throws MessagingException {
        // A new list is created on every call, so the attachments and counts below reflect only
        // the parts passed in this time.
        final List<AttachmentEntity> localAttachments = Lists.newArrayList();
        localMessage.setAttachments(localAttachments);

        for (Part attachmentPart : attachments) {
            try {
                // This is a reference comparison: only the exact Part object given as meetingPart
                // is skipped, and a null meetingPart skips nothing.
                if (meetingPart != null && attachmentPart == meetingPart) {
                    continue;
                }
                AttachmentEntity attachment = LegacyConversions.mimePartToAttachment(
                    context.getDomainFactory(), attachmentPart);
                attachment.setAccountKey(context.getAccount().getId());
                if (context.isUseSecure()) {
                    // OR keeps the existing bits, so repeating it leaves the flags unchanged.
                    attachment.setFlags(attachment.getFlags() | 0x2000);
                }
                // Only regular attachments keep their source Part; inline images from the
                // viewables loop below are added without one.
                attachment.setPart(attachmentPart);
                localAttachments.add(attachment);
            } catch (MessagingException me) {
                // A part that fails to convert is logged and dropped, and the remaining parts are
                // still processed.
                LogTimber.wtf(me);
            }
        }

        for (Part viewablePart : viewables) {
            String mimeType = viewablePart.getMimeType();
            // Text bodies and parts with no MIME type stay out; only types accepted as inline
            // images become attachments.
            if (mimeType != null && MimeUtility.checkInlineImage(mimeType)) {
                try {
                    AttachmentEntity attachment = LegacyConversions
                            .mimePartToAttachment(context.getDomainFactory(), viewablePart);
                    attachment.setAccountKey(context.getAccount().getId());
                    if (context.isUseSecure()) {
                        attachment.setFlags(attachment.getFlags() | 0x2000);
                    }
                    localAttachments.add(attachment);
                } catch (MessagingException me) {
                    LogTimber.wtf(me);
                }
            }
        }

        // Content ids are kept only on inline images, so only those count as inline below.
        // Example: "<img1@host>" on image/png becomes "img1@host", while any content id on
        // application/pdf becomes "".
        for (AttachmentEntity attachment : localAttachments) {
            if (!TextUtils.isEmpty(attachment.getContentId())) {
                if (!MimeUtility.checkInlineImage(attachment.getMimeType())) {
                    attachment.setContentId("");
                }
            }

            // This check runs again because the step above may have just emptied the id.
            if (!TextUtils.isEmpty(attachment.getContentId())) {
                String contentId = attachment.getContentId()
                        .replace("<", "")
                        .replace(">", "");
                attachment.setContentId(contentId);
            }
        }

        // Both flags are reset first, so a message with no converted attachments ends with both
        // false.
        localMessage.setFlagAttachment(false);
        localMessage.setFlagInlineAttachments(false);

        if (!localAttachments.isEmpty()) {
            // This counts messages that have attachments, not attachments: it goes up by one per
            // message.
            result.attachmentCount++;
            localMessage.setFlagAttachment(true);

            // Process inline image
            if (ServerType.isGmailServer(context.getAccount().getServerType())) {
                InlineUtilities.processGoogleInline(localMessage);
                InlineUtilities.processGoogleEmoticonInline(localMessage);
            }

            // Default and rich-text inline handling runs for every server, after the Gmail-only
            // steps above.
            InlineUtilities.processDefaultInline(localMessage);
            InlineUtilities.processRichTextInline(localMessage);

            // Search mode skips this step, leaving the attachments as set above.
            if (!context.isSearchMode()) {
                InlineUtilities.processReplaceValidAttachment(localMessage);
            }

            int inlineImageCount = 0;
            int attachmentCount = localAttachments.size();

            // Content ids are counted after the InlineUtilities calls. Without HTML the count
            // stays 0, and since at least one attachment exists here, the inline flag stays false.
            if (!(TextUtils.isEmpty(localMessage.getHtml()))) {
                for (final AttachmentEntity attachment : localAttachments) {
                    if (attachment != null) {
                        if (!TextUtils.isEmpty(attachment.getContentId())) {
                            inlineImageCount++;
                        }
                    }
                }
            }

            // If all attachments have contentId, we mark message as inline attachment message.
            if (inlineImageCount >= attachmentCount) {
                // Example: 3 attachments, all with content ids and HTML present gives 3 >= 3, so
                // the flag is set; with only 2 ids, 2 < 3 and it is not set.
                localMessage.setFlagInlineAttachments(true);
            }
        }
    }

    /**
     * True for any "image/" type except ones starting "image/tiff". Example: "image/png" passes;
     * "image/tiff" and null do not.
     */
    private boolean isImageType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/") && !mimeType.startsWith("image/tiff");
    }
}
