/*
 * Fills a MessageEntity from a fetched MIME message. Body text, HTML and snippet come from the
 * viewable parts; the raw headers, priority and reply and threading ids come from the headers; a
 * drafts flag, a loaded state and signed/encrypted flags are set as well. processMessageContent
 * runs the steps in a fixed order, and later steps can overwrite earlier ones. processMessageId
 * may reset the in-reply-to and primary id set while reading headers. processSecurityFlags
 * replaces text and HTML for PKCS#7 content. The message argument supplies size, message id and
 * content type, messageWithBody supplies parts and headers, and both are cast to MimeMessage.
 */
package com.brivirix.hd3.data.service.imap.sync.email.process;

import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.message.ConversionUtilities;
import com.brivirix.hd3.data.service.imap.sync.email.EmailSyncContext;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.PrimaryMessageId;
import com.brivirix.hd3.domain.utils.mime.MimeHeader;
import com.brivirix.hd3.domain.utils.mime.MimeMessage;
import com.brivirix.hd3.domain.utils.mime.MimeUtility;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.hd3.domain.utils.mime.mail.Part;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for processing email content from mime messages.
 * Handles setting message content, headers, and various metadata flags.
 */
public class EmailContentProcessor {

    public void processMessageContent(EmailSyncContext context, Message message,
                                    Message messageWithBody, MessageEntity localMessage) throws MessagingException {
        // The long size is cast to int; it is used only to pass to processLoadedFlags.
        int mimeSize = (int) message.getSize();
        ArrayList<Part> viewables = new ArrayList<>();
        // Only viewable parts are kept; the attachment list filled by collectParts is thrown away.
        MimeUtility.collectParts(messageWithBody, viewables, new ArrayList<Part>());
        ConversionUtilities.BodyFieldData data = ConversionUtilities.parseBodyFields(viewables);

        // Set the content
        localMessage.setSnippet(data.snippet);
        // Text and HTML set here are what processLoadedFlags tests for null, and they may be
        // replaced later by processSecurityFlags.
        localMessage.setText(data.textContent);
        localMessage.setHtml(data.htmlContent);

        // Process headers
        processMessageHeaders(messageWithBody, localMessage);
        
        // Process mailbox-specific flags
        processMailboxSpecificFlags(context, localMessage);
        
        // Process loaded flags
        processLoadedFlags(context, messageWithBody, localMessage, mimeSize, viewables);
        
        // Process message IDs and threading
        processMessageId(message, localMessage);
        
        // Process security flags
        processSecurityFlags(message, localMessage, context.getSecureAlternativeText());
    }

    private void processMessageHeaders(Message messageWithBody, MessageEntity localMessage) throws MessagingException {
        // This cast sits outside the try below, so a message that is not a MimeMessage throws out
        // of processMessageContent.
        MimeHeader headers = ((MimeMessage) messageWithBody).getHeaders();
        if (headers != null) {
            localMessage.setMessageHeader(headers.writeToString());
            localMessage.setMessageReferences(((MimeMessage) messageWithBody).getMessageReferences());

            try {
                // Example: "High" maps to priority "1" and "low" to "3"; any other value, such as
                // "normal", leaves the priority unchanged.
                String importance = headers.getFirstHeader("Importance");
                if (!TextUtils.isEmpty(importance)) {
                    if (importance.equalsIgnoreCase("high")) {
                        localMessage.setPriority(String.valueOf(1));
                    } else if (importance.equalsIgnoreCase("low")) {
                        localMessage.setPriority(String.valueOf(3));
                    }
                }

                String inReplyTo = MimeMessage.getInReplyTo(headers);
                if (!TextUtils.isEmpty(inReplyTo)) {
                    localMessage.setServerInReplyTo(inReplyTo);
                }

                //
                // Calculate primary message id for lookup purpose.
                //
                PrimaryMessageId pmId = PrimaryMessageId.create(localMessage.getMessageId(),
                        localMessage.getServerInReplyTo(), headers.getReferences());
                // The message id used here is whatever the entity held before processMessageId
                // runs; that later step computes the primary id again from the RFC id.
                if (pmId != null) {
                    localMessage.setPrimaryMessageId(pmId.getPrimaryId());
                }
            } catch (Exception e) {
                // Failures while parsing headers are logged and swallowed; the header string and
                // references already set stay in place.
                LogTimber.wtf(e, "Error processing message headers");
            }
        }
    }

    private void processMailboxSpecificFlags(EmailSyncContext context, MessageEntity localMessage) {
        // Set draft flag for drafts mailbox
        if (context.getMailbox().getType() == 3) {
            // OR adds bit 0x20 and keeps the other flags2 bits.
            localMessage.setFlags2(localMessage.getFlags2() | 0x20);
        }
    }

    private void processLoadedFlags(EmailSyncContext context, Message messageWithBody, MessageEntity localMessage, 
                                  int mimeSize, List<Part> viewables) throws MessagingException {
        // Process sync flag: a mail whose text came whole is loaded
        if (((MimeMessage) messageWithBody).isComplete()) {
            // A complete fetch gives loaded state 1. Only the partial branch below can raise it to
            // 2.
            localMessage.setFlagLoaded(1);
        } else {
            final String mimeType = ((MimeMessage) messageWithBody).getLastMimeType();
            final String disposition = ((MimeMessage) messageWithBody).getLastContentDisposition();

            // A partial fetch starts at 1 and is raised to 2 only in the two cases below.
            localMessage.setFlagLoaded(1);

            if (mimeType != null && mimeType.startsWith("text")) {
                if (disposition == null || !disposition.startsWith("attachment")) {
                    // Example: a partial fetch whose last part is text/plain with no attachment
                    // disposition gets 2; one ending in image/png with no disposition stays 1.
                    localMessage.setFlagLoaded(2);
                }
            } else if (disposition != null && disposition.contains("attachment")) {
                // If this message is an attachment-only message
                boolean hasTextMessage = false;
                for (Part viewable : viewables) {
                    if (viewable.getMimeType().startsWith("text")) {
                        hasTextMessage = true;
                        break;
                    }
                }

                // OK, this mail has a text body
                if (hasTextMessage && localMessage.getText() == null && localMessage.getHtml() == null) {
                    localMessage.setFlagLoaded(2);
                }
            }

            // Logging happens only for partial fetches.
            LogTimber.v("processLoadedFlags completed :%b, fastFetch:%b, subject %s,  mimeType:%s, flagLoaded:%d",
                    ((MimeMessage) messageWithBody).isComplete(),
                    localMessage.getUseFastFetch(), messageWithBody.getSubject(),
                    mimeType, localMessage.getFlagLoaded());
        }
    }

    private void processMessageId(Message message, MessageEntity localMessage) throws MessagingException {
        // Ids come from the headers of message, not messageWithBody.
        MimeHeader messageHeader = ((MimeMessage) message).getHeaders();
        String rfcMessageId = MimeMessage.getMessageId(messageHeader);
        // An empty or missing Message-ID leaves ids, in-reply-to, sensitivity and primary id as
        // set earlier.
        if (!TextUtils.isEmpty(rfcMessageId)) {
            localMessage.setMessageId(rfcMessageId.trim());
            localMessage.setServerMessageId(rfcMessageId.trim());
        }

        if (!TextUtils.isEmpty(rfcMessageId)) {
            String inReplyTo = MimeMessage.getInReplyTo(messageHeader);
            if (!TextUtils.isEmpty(inReplyTo)) {
                localMessage.setServerInReplyTo(inReplyTo);
            }

            int sensitivity = MimeMessage.getSensitivity(messageHeader);
            // -1 marks an absent sensitivity, which leaves the stored value unchanged.
            if (sensitivity != -1) {
                localMessage.setSensitivity(sensitivity);
            }

            //
            // Calculate primary message id for lookup purpose.
            //
            PrimaryMessageId pmId = PrimaryMessageId.create(rfcMessageId, inReplyTo, messageHeader.getReferences());
            if (pmId != null) {
                localMessage.setPrimaryMessageId(pmId.getPrimaryId());
            }
        }
    }

    private void processSecurityFlags(Message message, MessageEntity localMessage, String secureAlternativeText) 
            throws MessagingException {
        String contentType = message.getContentType();

        if (contentType != null) {
            // The type is lowercased so the substring tests ignore case. multipart/signed is
            // tested first, so it wins if both markers appear.
            contentType = contentType.toLowerCase();

            if (contentType.contains("multipart/signed")) {
                localMessage.setFlags(localMessage.getFlags() | 0x200000);
            } else if (contentType.contains("application/pkcs7-mime") || contentType
                    .contains("application/x-pkcs7-mime")) {
                // Encrypted content replaces the parsed body: text becomes the given alternative
                // text and HTML becomes empty, while the snippet set earlier is kept.
                localMessage.setFlags(localMessage.getFlags() | 0x400000);
                localMessage.setText(secureAlternativeText);
                localMessage.setHtml("");
            }
        }
    }
}
