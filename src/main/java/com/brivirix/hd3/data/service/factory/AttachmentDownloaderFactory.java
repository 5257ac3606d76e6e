/*
 * Chooses the downloader implementation for one attachment, first from the account's protocol and
 * then, for the remaining accounts, from the shape of the attachment's location. Gmail accounts
 * are checked first, then personal-protocol accounts, which receive an IMAP downloader. Any other
 * account goes to EWS when the location yields both an attachment id and an owner id through an
 * EWS file reference, and to ActiveSync otherwise. All downloaders except the IMAP one receive the
 * command alarm and callback.
 */
package com.brivirix.hd3.data.service.factory;

import android.content.Context;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.activesync.ops.EasAttachmentSync;
import com.brivirix.hd3.api.ews.EWSAttachmentUtils;
import com.brivirix.hd3.api.ews.ops.EWSAttachmentSync;
import com.brivirix.hd3.api.gsuite.ops.GmailAttachmentSync;
import com.brivirix.hd3.data.service.imap.ImapAttachmentSync;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.model.AttachmentDownloadCallback;
import com.brivirix.hd3.domain.model.AttachmentDownloader;

public class AttachmentDownloaderFactory {
    private static final String TAG = "AttachmentDownloaderFactory";

    public static AttachmentDownloader createAttachmentDownloader(Context context,
            AccountEntity account,
            AttachmentEntity attachment,
            CommandAlarm commandAlarm,
            DomainFactory domainFactory,
            AttachmentDownloadCallback callback) {
        // The Gmail check comes before the personal-protocol check, so an account reporting both
        // is served by the Gmail downloader.
        if (account.isGmailProtocolType()) {
            LogTimber.v("Gmail attachment download.");
            return new GmailAttachmentSync(context, account, commandAlarm, callback, domainFactory);
        }

        if (account.isPersonalProtocolType()) {
            LogTimber.v("Imap attachment download.");
            // An attachment with a positive event key and no positive message key belongs to an
            // event only; the IMAP path does not handle that case and throws instead of returning.
            boolean attachmentOnEvent = (attachment.getEventKey() > 0 && attachment.getMessageKey() <= 0);
            if (attachmentOnEvent) {
                throw NPDebug.shouldNotBeHere();
            }
            // The command alarm and callback are not passed to the IMAP downloader.
            return new ImapAttachmentSync(context, account, domainFactory);
        }

        // A location for which either extracted id is null, for example an ActiveSync file
        // reference, selects EasAttachmentSync.
        boolean isActiveSync = !isEWSAttachment(attachment.getLocation());
        if (isActiveSync) {
            LogTimber.v("ActiveSync attachment download.");
            return new EasAttachmentSync(context, account, commandAlarm, callback, domainFactory);
        } else {
            LogTimber.v("EWS attachment download.");
            return new EWSAttachmentSync(context, account, commandAlarm, callback, domainFactory);
        }
    }

    /**
     * True only when both extracted ids are non-null; no other check is made on the location.
     */
    private static boolean isEWSAttachment(String location) {
        EWSAttachmentUtils.FileReference fr = new EWSAttachmentUtils.FileReference(location);
        String attachmentId = fr.extractAttachmentId();
        String ownerId = fr.extractOwnerId();
        if (attachmentId != null && ownerId != null) {
            return true;
        }

        return false;
    }
}
