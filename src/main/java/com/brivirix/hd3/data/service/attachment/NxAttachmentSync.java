/*
 * Runs one attachment download as an async task and records the outcome. onPreExecute registers
 * the task with the Processing tracker and sends a 0% progress callback. doInBackground returns
 * the downloader's status code. onPostExecute unregisters the task, turns the code into a status
 * callback and marks the attachment as failed or finished in the repository. Cancellation ends
 * through the same onPostExecute path via onCancelled.
 */
package com.brivirix.hd3.data.service.attachment;

import android.content.ContentValues;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.utils.ModernAsyncTask;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore;
import com.brivirix.hd3.domain.model.AttachmentDownloader;
import com.brivirix.hd3.domain.repository.AttachmentRepository;

public class NxAttachmentSync {
    private static final String TAG = "NxAttachmentSync";

    /**
     * Passed to Processing.beginProcessing as the LoadAttachment for its attachment id, so stop()
     * can be reached through that tracker.
     */
    public static class LoadAttachmentImpl extends ModernAsyncTask<Void, Void, Integer> implements AttachmentDownloadStore.LoadAttachment {
        private final AttachmentRepository mAttachmentRepo;
        private final AttachmentDownloadStore.Processing mProcessing;
        private final AttachmentEntity mAttachment;
        private final AttachmentDownloader mLoader;
        private final boolean mBackground;

        public LoadAttachmentImpl(AttachmentRepository attachmentRepository, AttachmentDownloader loader, AttachmentEntity attachment, AttachmentDownloadStore.Processing processing, boolean background) {
            this.mLoader = loader;
            this.mAttachmentRepo = attachmentRepository;
            this.mAttachment = attachment;
            this.mProcessing = processing;
            this.mBackground = background;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A returned 0 means success; any other value is treated as a failure status in
            // onPostExecute. The background flag is passed straight to the downloader.
            int downloaded = mLoader.download(mAttachment, mBackground);

            return downloaded;
        }

        @Override
        protected void onPreExecute() {
            mProcessing.beginProcessing(mAttachment.getId(), this);
            mLoader.doProgressCallback(mAttachment.getMessageKey(), mAttachment.getId(), mAttachment.getSize(), 0);
            LogTimber.tag(TAG).v("Attachment Download has started");
        }

        @Override
        protected void onPostExecute(Integer statusCode) {
            // A false result from endProcessing is taken to mean the download was cancelled.
            boolean isCanceled = !mProcessing.endProcessing(mAttachment.getId());

            // For example, a cancelled run that returned 404 is reported as 131086 instead, while
            // 413 keeps its own code even if cancelled. A result of 0 always stays a success.
            if (statusCode != 0 &&
                    statusCode != 413 &&
                    isCanceled) {
                // report as canceled
                statusCode = 131086;
            }

            // Failures report progress 0 with their status code; success reports status 0 with
            // progress 100.
            if (statusCode != 0) {
                mLoader.doStatusCallback(mAttachment.getMessageKey(), mAttachment.getId(), mAttachment.getSize(), statusCode, 0);
            } else {
                mLoader.doStatusCallback(mAttachment.getMessageKey(), mAttachment.getId(), mAttachment.getSize(), 0, 100);
            }

            LogTimber.tag(TAG).i("Attachment [%d] Download has finished, statusCode : %d, [%s]",
                    mAttachment.getId(), statusCode, Integer.toHexString(statusCode));

            try {
                if (statusCode != 0) {
                    ContentValues cv = new ContentValues();
                    int flags = 0;
                    // 122 and 413 give flag 512; every other non-zero code, including 400, 404 and
                    // 65666, gives 8. For example, 131086 from a cancellation gives 8.
                    switch (statusCode) {
                        case 122:
                        case 413:
                            flags = 512;
                            break;
                        case 400:
                        case 404:
                        case 65666:
                            flags = 8;
                            break;
                        default:
                            flags = 8;
                            break;
                    }
                    mAttachmentRepo.updateFailed(mAttachment, flags);
                } else {
                    // On success the attachment's UI state is set to 3 instead of recording a
                    // failure.
                    mAttachmentRepo.updateUiState(mAttachment, 3);
                }
            } catch (Exception e) {
                LogTimber.wtf(e);
            }
        }

        @Override
        protected void onCancelled(Integer statusCode) {
            // Finish the same way as a completed run; no result means the download never ran.
            onPostExecute(statusCode != null ? statusCode : 131086);
        }

        /**
         * Tells the downloader to stop its work before cancelling the task, with interruption
         * allowed.
         */
        @Override
        public void stop() {
            mLoader.forceStop();
            cancel(true);
        }
    }
}
