/*
 * Starts attachment loads through the factory's AttachmentDownloadStore and keeps each running
 * load in a map keyed by attachment id, so that stopAttachment can find and stop it later. The
 * store is handed a Processing callback: its beginProcessing registers the load's LoadAttachment
 * and its endProcessing removes it. Every read and write of the map is synchronized on the map
 * itself, because the callbacks and stopAttachment may run on different threads.
 */
package com.brivirix.hd3.data.service.imap;

import android.util.Log;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore;

import java.util.HashMap;

public class ImapAttachmentHandler {
    private static final String TAG = "";

    /**
     * Guarded by its own monitor. Entries are added only in beginProcessing and removed in
     * endProcessing or stopAttachment.
     */
    private final HashMap<Long, AttachmentDownloadStore.LoadAttachment> mAttachmentInProgressMap = new HashMap<>();
    private final DomainFactory mFactory;

    public ImapAttachmentHandler(DomainFactory factory) {
        mFactory = factory;
    }

    public void loadAttachment(final long attachmentId, final boolean background) {
        AttachmentDownloadStore store = mFactory.getAttachmentDownloadStore();
        store.loadAttachment(
                attachmentId,
                new CommandAlarm.NoAlarm(),
                background,
                (messageKey, attachmentId1, attachmentSize, status, progress) -> {},
                new AttachmentDownloadStore.Processing() {
                    @Override
                    public boolean beginProcessing(long attachId, AttachmentDownloadStore.LoadAttachment sync) {
                        LogTimber.tag(TAG).d("IEmailService.loadAttachment: %d, %b", attachId, background);
                        synchronized (mAttachmentInProgressMap) {
                            mAttachmentInProgressMap.put(attachId, sync);
                        }
                        return true;
                    }

                    @Override
                    public boolean endProcessing(long attachId) {
                        synchronized (mAttachmentInProgressMap) {
                            if (mAttachmentInProgressMap.containsKey(attachId)) {
                                mAttachmentInProgressMap.remove(attachId);
                            } else {
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );
    }

    public void stopAttachment(final long attachmentId) {
        synchronized (mAttachmentInProgressMap) {
            // Does nothing for an id that is not in progress. Otherwise it stops the load and
            // removes it, so the later endProcessing for that id returns true.
            AttachmentDownloadStore.LoadAttachment attachmentSync = mAttachmentInProgressMap.get(attachmentId);
            if (attachmentSync != null) {
                if (EasConstants.LOGD) {
                    Log.d(TAG, "Stopping attachment downloading. AttId:" + attachmentId);
                }
                attachmentSync.stop();
                mAttachmentInProgressMap.remove(attachmentId);
            }
        }
    }
}
