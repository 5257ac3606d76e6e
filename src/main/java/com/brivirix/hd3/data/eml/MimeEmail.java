/*
 * EmlEmail for an ordinary MIME message identified by a message row id. The constructor loads the
 * message's attachment rows once. createOrGetAttachment matches a part against that list before
 * optionally creating and saving a new row. The message reports itself as secure, not encrypted
 * and not enforcing file encryption.
 */
package com.brivirix.hd3.data.eml;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AttachmentEntity;

import java.util.List;

public class MimeEmail extends EmlEmail {

	/**
	 * Null when the message id is -1; lookups then go straight to the creation check.
	 */
	private List<AttachmentEntity> mAttachments;
	private final long mMessageId;
	private final boolean mAttachmentCreatable;

	public MimeEmail(Context context, long accountId, long messageId, boolean attachmentCreatable, DomainFactory domainFactory) {
	    super(context, accountId, domainFactory);
		mMessageId = messageId;
		mAttachmentCreatable = attachmentCreatable;
		// An id of -1 means there is no stored message, so no rows are loaded.
		if (messageId != -1) {
            mAttachments = mAttachmentRepo.restoreAttachmentsWithMessageId(messageId);
        }
	}

	/**
	 * Inline parts match a stored row by file name plus a non-empty, equal content-id; other parts
	 * match by file name alone. The first match in stored order wins. With no match, a row is
	 * created only if attachmentCreatable was set, and null is returned otherwise.
	 */
	@Override
    public AttachmentEntity createOrGetAttachment(Context context, long accountId, String locationId,
             boolean isInline, String contentId, long sizeTotal, String mimeType) {
		if (mAttachments != null) {
            for (AttachmentEntity attr : mAttachments) {
                if (isInline) {
                    if (TextUtils.equals(locationId, attr.getFileName())
                            && !TextUtils.isEmpty(attr.getContentId())
                            && TextUtils.equals(contentId, attr.getContentId())) {
                        return attr;
                    }
                } else {
                    if (TextUtils.equals(locationId, attr.getFileName())) {
                        return attr;
                    }
                }
            }
        }

        if (!mAttachmentCreatable) {
            return null;
        }

        // The new row is not added to mAttachments, so a repeated call with the same name creates
        // another row.
        return createAttachment(context, accountId, locationId, isInline, contentId, sizeTotal, mimeType);
	}

	@Override
    public long getRowId() {
		return mMessageId;
	}

    @Override
    protected boolean isEnforceEncryptFile() {
	    return false;
    }

    @Override
    protected boolean isSecure() {
	    return true;
    }

    @Override
    protected boolean isEncryptMail() {
        return false;
    }

    /**
     * Creates an empty row and fills it with base64 encoding, an empty location, the message and
     * account keys, a fixed flag value and a MIME type derived from the file name and the given
     * type, then saves it. The content id is kept only for inline parts that have one.
     */
    private AttachmentEntity createAttachment(Context context, long accountId, String locationId,
            boolean isInline, String contentId, long sizeTotal, String mimeType) {
        AttachmentEntity att = mAttachmentRepo.createEmptyAttachment();

        att.setEncoding("base64");
        att.setSize(sizeTotal);
        att.setFileName(locationId);
        att.setLocation("");
        att.setMessageKey(mMessageId);
        att.setAccountKey(accountId);

        att.setMimeType(getMimeTypeFromFileName(locationId, mimeType));
        att.setFlags(131072);

        if (isInline && !TextUtils.isEmpty(contentId)) {
            att.setContentId(contentId);
        }

        mAttachmentRepo.save(att);
        return att;
    }
}
