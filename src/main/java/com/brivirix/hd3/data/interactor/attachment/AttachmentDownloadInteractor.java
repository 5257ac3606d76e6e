/*
 * Downloads a list of attachments one at a time and reports failure only after every one has been
 * tried. For each attachment it first skips those already marked as saved. It then looks up the
 * owning account and builds a downloader through AttachmentDownloaderFactory with a no-op alarm. A
 * download with a non-zero status is recorded in the attachment repository with a mapped error
 * code and UI state 1. execute returns quietly on a null or empty list, and throws
 * MessagingException(1) when at least one attachment failed.
 */
package com.brivirix.hd3.data.interactor.attachment;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.service.factory.AttachmentDownloaderFactory;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.model.AttachmentDownloader;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.AttachmentRepository;

import java.util.List;

public class AttachmentDownloadInteractor {
    private static final String TAG = "AttachmentDownloadInteractor";

    private final Context context;
    private final DomainFactory domainFactory;

    public AttachmentDownloadInteractor(Context context, DomainFactory domainFactory) {
        this.context = context;
        this.domainFactory = domainFactory;
    }

    /**
     * The loop keeps going after a failed attachment, so one bad download does not stop the rest;
     * the single exception is raised only after the loop.
     */
    public void execute(List<AttachmentEntity> attachments) throws MessagingException {
        if (attachments == null || attachments.isEmpty()) {
            return;
        }

        boolean hasFailed = false;

        for (AttachmentEntity attachment : attachments) {
            if (!downloadAttachment(attachment)) {
                hasFailed = true;
            }
        }

        if (hasFailed) {
            throw new MessagingException(1);
        }
    }

    private boolean downloadAttachment(final AttachmentEntity attachment) {
        String contentUri = attachment.getContentUri();
        // UI state 3: already saved
        if (attachment.getUiState() == 3 && !TextUtils.isEmpty(contentUri)) {
            LogTimber.tag(TAG).i("Attachment already downloaded");
            return true;
        }
        AccountRepository accountRepository = domainFactory.getAccountRepository();
        AttachmentRepository attachmentRepository = domainFactory.getAttachmentRepository();

        final AccountEntity account = accountRepository.getAccount(attachment.getAccountKey());
        // A missing account counts as a failure but, unlike a failed download, leaves the
        // attachment's stored error and UI state untouched.
        if (account == null) {
            LogTimber.tag(TAG).i("Account not found");
            return false;
        }
        AttachmentDownloader attachmentDownloader = AttachmentDownloaderFactory.createAttachmentDownloader(context, account, attachment, new CommandAlarm.NoAlarm(), domainFactory, null);
        int statusCode = attachmentDownloader.download(attachment, true);

        // A status of 0 means success; any other value is logged and then mapped to an error code.
        if (statusCode != 0) {
            LogTimber.tag(TAG).i("Attachment download failed %d", statusCode);
            int errorCode;
            // Status 122 or 413 maps to error code 512, and every other status maps to 8,
            // including 400, 404 and 65666. For example, 404 gives 8 and 413 gives 512.
            switch (statusCode) {
                case 122:
                case 413:
                    errorCode = 512;
                    break;
                case 400:
                case 404:
                case 65666:
                    errorCode = 8;
                    break;
                default:
                    // Save all other failures
                    errorCode = 8;
                    break;
            }

            // The error code is stored first, then the UI state is set to 1, and the method
            // reports failure to execute.
            attachmentRepository.updateFailed(attachment, errorCode);
            attachmentRepository.updateUiState(attachment, 1);
            return false;
        }
        return true;
    }
}
