/*
 * Describes one attachment download request: its account, message or event key, priority and
 * creation time, plus mutable progress and retry fields that other code in the package fills in.
 * Equality and hashing use the attachment id alone, so two requests for the same attachment are
 * treated as one in sets and maps.
 */
package com.brivirix.hd3.data.service.attachment;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AttachmentDownloadPriority;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.repository.MessageRepository;

import org.jetbrains.annotations.Nullable;

public class DownloadRequest {
    final AttachmentDownloadPriority priority;
    final long time;
    final long attachmentId;
    final long messageId;
    final long eventId;
    final long accountId;
    boolean inProgress = false;
    int lastStatusCode;
    int lastProgress;
    long lastCallbackTime;
    long startTime;
    long retryCount;
    long retryStartTime;

    /**
     * The ids are chosen by association. A message attachment gets its account and message id only
     * if the message is still in the repository. An event attachment gets its account and event
     * key. Any other case sets all three to -1. For example, a message attachment whose message
     * was deleted ends up with accountId, messageId and eventId all at -1.
     */
    public DownloadRequest(DomainFactory factory, AttachmentEntity attachment) {
        attachmentId = attachment.getId();
        if (attachment.isAssociatedWithMessage()) {
            MessageRepository messageRepo = factory.getMessageRepository();
            @Nullable MessageEntity msg = messageRepo.getMessage(attachment.getMessageKey());
            if (msg != null) {
                this.accountId = attachment.getAccountKey();
                this.messageId = msg.getId();
                this.eventId = -1;
            } else {
                this.accountId = -1;
                this.messageId = -1;
                this.eventId = -1;
            }
        } else if (attachment.isAssociatedWithEvent()) {
            this.accountId = attachment.getAccountKey();
            this.messageId = -1;
            this.eventId = attachment.getEventKey();
        } else {
            this.accountId = -1;
            this.messageId = -1;
            this.eventId = -1;
        }

        this.priority = attachment.getDownloadPriority();
        // Creation time in milliseconds, taken after priority is read.
        this.time = System.currentTimeMillis();
    }

    /**
     * Casting the long id to int means ids that differ by a multiple of 2^32 share a hash code;
     * equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return (int)attachmentId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DownloadRequest)) return false;
        DownloadRequest req = (DownloadRequest)object;
        return req.attachmentId == attachmentId;
    }
}
