/*
 * EmlEmail for an S/MIME message given as a MessageEntity. Like MimeEmail, its constructor loads
 * the message's attachment rows and createOrGetAttachment reuses a matching row. When no row
 * matches, it always creates and saves a new one. isEnforceEncryptFile returns the
 * attachmentEncrypted flag, and isEncryptMail is true unless signingMail is set.
 */
package com.brivirix.hd3.data.eml;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;

import java.util.List;

public class SMimeEmail extends EmlEmail {

	/**
	 * Loaded once from the message id; rows created later are not appended to it.
	 */
	private final List<AttachmentEntity> mAttachments;

	private final MessageEntity mMessage;

    private final boolean mAttachmentEncrypted;
    private final boolean mSigningMail;

	public SMimeEmail(Context context, long accountId, MessageEntity msg, boolean attachmentEncrypted, boolean signingMail, DomainFactory domainFactory) {
	    super(context, accountId, domainFactory);
		mMessage = msg;
		mAttachments = mAttachmentRepo.restoreAttachmentsWithMessageId(msg.getId());
        mAttachmentEncrypted = attachmentEncrypted;
        mSigningMail = signingMail;
	}

	/**
	 * Matching follows MimeEmail: inline parts need an equal file name and a non-empty, equal
	 * content-id, while other parts need only the file name.
	 */
	@Override
    public AttachmentEntity createOrGetAttachment(Context context, long accountId, String locationId, boolean isInline, String
            contentId, long sizeTotal, String mimeType) {
		if (mAttachments != null) {
            for (AttachmentEntity attr : mAttachments) {
                if (isInline) {
                    if (TextUtils.equals(locationId, attr.getFileName())
                            && !TextUtils.isEmpty(attr.getContentId())
                            && TextUtils.equals(contentId, attr.getContentId())) {
                        return attr;
                    }
                }else {
                    if (TextUtils.equals(locationId, attr.getFileName())) {
                        return attr;
                    }
                }
            }
        }

        return createAttachment(context, accountId, locationId, isInline, contentId, sizeTotal, mimeType);
	}

    @Override
    protected boolean isEnforceEncryptFile() {
	    return mAttachmentEncrypted;
    }

	/**
	 * Uses a different fixed flag value from MimeEmail's rows and adds an extra condition before a
	 * content id is stored.
	 */
	private AttachmentEntity createAttachment(Context context, long accountId, String locationId, boolean isInline, String contentId,
            long sizeTotal, String mimeType) {
        AttachmentEntity att = mAttachmentRepo.createEmptyAttachment();
        att.setEncoding("base64");
        att.setSize(sizeTotal);
        att.setFileName(locationId);
        att.setLocation("");
        att.setMessageKey(mMessage.getId());
        att.setAccountKey(accountId);
        att.setFlags(135168);
        att.setMimeType(getMimeTypeFromFileName(locationId, mimeType));

        // Inside the parentheses && binds tighter than ||. For example, an inline part named
        // "AttachedImage" whose type resolves to application/octet-stream still keeps its content
        // id, because the name check ignores case.
        if (isInline && !TextUtils.isEmpty(contentId)
            && (att.getMimeType() != null && att.getMimeType().startsWith("image") || "attachedimage".equalsIgnoreCase(locationId))) {
            att.setContentId(contentId);
        }

        mAttachmentRepo.save(att);

        return att;
    }

    @Override
    public long getRowId() {
		return mMessage.getId();
	}

    @Override
    protected boolean isSecure() {
        return true;
    }

    @Override
    protected boolean isEncryptMail() {
	    // Mail that is only signed is reported as not encrypted.
	    return !mSigningMail;
    }
}
