/*
 * Downloads one attachment from an IMAP server and saves it. download resolves the message and its
 * mailbox, sending some mailbox kinds on to the original message's mailbox, and opens the remote
 * folder. It then fetches either a single body part (fetchFile) or a whole embedded message into a
 * cache file (fetchEml) and passes the resulting stream to FileManager.saveAttachment. Progress
 * comes from the listener built by createListener, which throttles calls to doProgressCallback;
 * those calls publish events on GlobalBroker. forceStop sets mAbort, which download checks and
 * which the listener checks on every chunk. The throttling fields live on the instance and are
 * never reset, so they carry over between downloads on the same instance.
 */
package com.brivirix.hd3.data.service.imap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cafe.adriel.broker.GlobalBroker;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.AttachmentDownloadListener;
import com.brivirix.hd3.domain.model.AttachmentDownloader;
import com.brivirix.hd3.domain.model.eventbus.EventNotification;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.utils.MimeTable;
import com.brivirix.hd3.domain.utils.mime.MimeBodyPart;
import com.brivirix.hd3.domain.utils.mime.MimeMultipart;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;

import io.reactivex.annotations.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ImapAttachmentSync implements AttachmentDownloader {

    private static final String TAG = "ImapAttachmentSync";
    /**
     * Used only to work out the percentage step in getCallbackRefreshFrequency. It is not a read
     * buffer size.
     */
    private static final int CHUNK_SIZE = 16384;
    /**
     * In manual mode, a callback is considered once this much time has passed, even if the next
     * percentage step has not been reached.
     */
    private static final long NOTIFY_CALLBACK_TIMEOUT_MILLIS = 5000;
    private static final long NOTIFY_INLINE_CALLBACK_TIMEOUT_MILLIS = 10000;
    private static final long NOTIFY_BACKGROUND_CALLBACK_TIMEOUT_MILLIS = 20000;
    /**
     * Shortest gap allowed between the first few manual-mode callbacks.
     */
    private static final long NOTIFY_MINIMUM_CALLBACK_TIMEOUT_MILLIS = 500;
    /**
     * In manual mode, a callback is published whenever this much time has passed since the last
     * one.
     */
    private static final long NOTIFY_MEDIUM_CALLBACK_TIMEOUT_MILLIS = 1000;

    private final Context mContext;
    private final AccountEntity mAccount;
    private final DomainFactory mDomainFactory;
    /**
     * Set in download and set back to null in its finally block. forceStop only takes effect while
     * it is non-null.
     */
    private Folder mRemoteFolder;

    /**
     * Set by forceStop and never cleared, so once set, every later download on this instance
     * returns at once.
     */
    private boolean mAbort;
    /**
     * Fixed at construction. Through createAttachSuffix it makes temp file names unique to this
     * instance.
     */
    private long mSearchTime;

    private long lastCallbackTime = 0;
    private int lastPercent = 0;
    /**
     * Starts at 1, so the first manual-mode threshold is one step, for example 10%.
     */
    private int cbSentCount = 1;

    public ImapAttachmentSync(final Context context, final AccountEntity account, DomainFactory factory) {
        mContext = context;
        mAccount = account;
        mSearchTime = System.currentTimeMillis();
        mDomainFactory = factory;
    }

    @Override
    public void doStatusCallback(final long messageKey, final long attachmentId, final long attachmentSize, final int status, final int progress) {
        EventNotification.AttachmentDownloadStatus downloadStatus =
                new EventNotification.AttachmentDownloadStatus(messageKey, attachmentId, attachmentSize, status, progress);
        // Every status, including progress, leaves this class only through this published event.
        GlobalBroker.INSTANCE.publish(downloadStatus, false);
    }

    @Override
    public void doProgressCallback(final long messageKey, final long attachmentId, final long attachmentSize, final int progress) {
        // Progress is always published with status 1.
        doStatusCallback(messageKey, attachmentId, attachmentSize,
                1, progress);
    }

    /**
     * Worked example: 327680 bytes (320 KiB) gives step 20 and 100/20 = 5, so progress is reported
     * in 5% steps. 2097152 bytes gives step 128, and 100/128 = 0, which is raised to 1. Sizes up
     * to 160 KiB use 10%. Above that threshold step is at least 10, so the division cannot be by
     * zero.
     */
    private int getCallbackRefreshFrequency(long size) {
        final int cbSentAmountDownloadSize;
        // Larger files report progress in smaller percentage steps
        if (size > 160 * 1024) {
            long step = size / CHUNK_SIZE;
            int refreshFrequency = 100 / (int)step;
            cbSentAmountDownloadSize = refreshFrequency < 1 ? 1: refreshFrequency;
        } else {
            cbSentAmountDownloadSize = 10;
        }
        return cbSentAmountDownloadSize;
    }

    /**
     * Builds a local message with the server id and a multipart/mixed body holding one
     * MimeBodyPart. That part carries the attachment's size, store location, content type and
     * transfer encoding. The part is added to the fetch profile, and the folder fetch fills in its
     * body. The caller owns and must close the returned stream.
     */
    private InputStream fetchFile(FetchProfile fp, MessageEntity message, AttachmentEntity attachment, boolean background, boolean isInline) throws Exception {
        InputStream resultInputStream = null;
        Message storeMessage = mRemoteFolder.createMessage(message.getServerId());
        final MimeBodyPart storePart = new MimeBodyPart();

        storePart.setSize((int)attachment.getSize());
        storePart.setHeader("X-Android-Attachment-StoreData",
                attachment.getLocation());
        storePart.setHeader("Content-Type",
                String.format("%s;\n name=\"%s\"",
                        attachment.getMimeType(),
                        attachment.getFileName()));

        // An empty encoding or "B" (any case) becomes base64. Any other value, for example
        // "quoted-printable", is used as it is.
        if (!TextUtils.isEmpty(attachment.getEncoding()) && !"B".equalsIgnoreCase(attachment.getEncoding())) {
            storePart.setHeader("Content-Transfer-Encoding",
                    attachment.getEncoding());
        } else {
            storePart.setHeader("Content-Transfer-Encoding",
                    "base64");
        }

        MimeMultipart multipart = new MimeMultipart();
        multipart.setSubType("mixed");
        multipart.addBodyPart(storePart);

        storeMessage.setHeader("Content-Type", "multipart/mixed");
        storeMessage.setBody(multipart);

        fp.add(storePart);

        // Computed once and captured by every listener built for this fetch.
        int cbSentAmountDownloadSize = getCallbackRefreshFrequency(attachment.getSize());
        int size = (int)attachment.getSize();
        LogTimber.i("Fetch attachment : %d, %s", attachment.getId(), attachment.getFileName());

        // Of the three callbacks, only getLiteralListener does anything here; it supplies the
        // progress listener.
        mRemoteFolder.fetch(new Message[]{storeMessage}, fp, new Folder.MessageRetrievalListener() {
            @Override
            public void messageRetrieved(Message message, Message messageWithBody) {

            }
            @Override
            public void loadAttachmentProgress(int progress) {
            }
            @Override
            public AttachmentDownloadListener getLiteralListener() {
                // Each call builds a new listener, but all of them share the instance's throttling
                // fields and the abort flag.
                return createListener(size, attachment, background, isInline, cbSentAmountDownloadSize);
            }
        }, null);

        // A body that is still missing means the fetch did not fill the part. The exception is
        // caught in download and becomes status 65666.
        if (storePart.getBody() == null) {
            throw new MessagingException("Attachment not loaded. [mimeType:"+ attachment.getMimeType()
                    + ", fileName : " + attachment.getFileName() + ", location : " + attachment.getLocation() +  ", isInline : " + isInline + "]" );
        }

        // Updates the entity's MIME type from the fetched part before download passes the entity
        // to saveAttachment.
        attachment.setMimeType(MimeTable.getMimeTypeSafely(
                MimeTable.getMimeType(storePart.getContentType(), attachment.getFileName())));
        resultInputStream = storePart.getBody().getInputStream();
        return resultInputStream;
    }

    /**
     * Fetches the whole server message named by the attachment's location as a raw BODY stream
     * into a cache temp file, then reopens that file for reading. Returns null when nothing was
     * written.
     */
    private BufferedInputStream fetchEml(FetchProfile fp, MailboxEntity mailbox, Message storeMessage, AttachmentEntity attachment, boolean background, boolean isInline) throws Exception {
        fp.add(FetchProfile.Item.BODY);

        final String suffix = createAttachSuffix(mailbox.getId());
        final FileManager m = mDomainFactory.getFileManager();
        // The prefix includes the same suffix that download later passes to clearImapTempFiles.
        final String checkPrefix = "body_" + suffix;
        final IFile file = m.createCacheTempFile(checkPrefix + "_mime-message");

        mRemoteFolder.fetch(new Message[] { storeMessage }, fp, null, new Folder.MessageRawStreamListener() {
            @Override
            public void messageRawBody(InputStream inputStream) {
                BufferedOutputStream outputStream = null;
                int cbSentAmountDownloadSize = getCallbackRefreshFrequency(attachment.getSize());
                int size = (int)attachment.getSize();
                AttachmentDownloadListener listener =
                        createListener(size, attachment, background, isInline, cbSentAmountDownloadSize);

                try {
                    outputStream = file.newBufferedOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    long count = 0;
                    // Copies in 4096-byte reads. After each write the listener gets the running
                    // byte total; it returns false only after an abort, and that throws here.
                    while (-1 != (n = inputStream.read(buffer))) {
                        outputStream.write(buffer, 0, n);
                        count += n;
                        boolean pass = listener.onAttachmentCopy(count);
                        if (!pass) {
                            throw new IOException();
                        }
                    }
                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                } finally {
                    IOUtils.closeQuietly(outputStream);
                }
            }

            @Override
            public boolean useParseMessage() {
                return false;
            }
        });

        // A missing or empty file gives null, which download turns into status 65666.
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        BufferedInputStream bufferedInputStream = file.newBufferedInputStream();
        return bufferedInputStream;
    }

    /**
     * Returns 0 on success. Returns 65666 when the message, mailbox or folder cannot be resolved
     * or any exception occurs. Returns 131086 when a stop was requested.
     */
    @Override
    public int download(final AttachmentEntity attachment, final boolean background) {
        if (isStopped()) {
            return 131086;
        }

        LogTimber.i("Download attachment : %d", attachment.getId());

        MessageRepository messageRepository = mDomainFactory.getMessageRepository();
        MailboxRepository mailboxRepository = mDomainFactory.getMailboxRepository();
        FileManager fileManager = mDomainFactory.getFileManager();

        MessageEntity message = messageRepository.getMessage(attachment.getMessageKey());
        if (message == null) {
            LogTimber.i("Failed to download attachment : %d (message not found)", attachment.getId());
            return 65666;
        }
        MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) {
            LogTimber.i("Failed to download attachment : %d (mailbox not found)", attachment.getId());
            return 65666;
        }

        // Any content id marks the attachment as inline. This only changes how progress is
        // throttled.
        boolean isInline = attachment.getContentId() != null;

        // Messages in these mailboxes are fetched through the original message's mailbox
        if (mailbox.getType() == 4 || mailbox.getType() == 3) {
            long sourceId = messageRepository.findOriginalMessageId(attachment.getMessageKey());
            if (sourceId > 0) {
                MessageEntity sourceMsg = messageRepository.getMessage(sourceId);
                if (sourceMsg != null) {
                    mailbox = mailboxRepository.getMailbox(sourceMsg.getMailboxKey());
                    message.setServerId(sourceMsg.getServerId());
                }
            } else {
                if (message.getMainMailboxKey() > 0) {
                    mailbox = mailboxRepository.getMailbox(message.getMainMailboxKey());
                }
            }

        } else {
            // Search folder results are fetched from the message's main mailbox when one is set.
            if (mailbox.isSearchFolder() && message.getMainMailboxKey() != 0) {
                mailbox = mailboxRepository.getMailbox(message.getMainMailboxKey());
            }
        }

        // Catches a null result from any of the lookups made while redirecting above.
        if (mailbox == null) {
            LogTimber.i("Failed to download attachment : %d (mailbox not found #2)", attachment.getId());
            return 65666;
        }

        int statusCode = 0;
        InputStream resultInputStream = null;
        // Computed before the try block so the finally block can clear temp files on every path.
        final String suffix = createAttachSuffix(mailbox.getId());

        try {

            // Select Mailbox
            Store remoteStore = mDomainFactory.getOrCreateStore(mAccount);
            mRemoteFolder = remoteStore.getFolder(mailbox.getServerId());
            mRemoteFolder.open(Folder.OpenMode.READ_WRITE);
            mRemoteFolder.setTempBodySuffix(suffix);

            if (mRemoteFolder == null) {
                LogTimber.i("Failed to download attachment : %d (remoteFolder not found)", attachment.getId());
                return 65666;
            }

            // forceStop only sets the flag once mRemoteFolder is assigned, so a stop that arrives
            // while the folder is opening is seen here. The finally block still closes the folder.
            if (mAbort) {
                LogTimber.i("Failed to download attachment : %d (abort)", attachment.getId());
                return 131086;
            }

            // An initial 1% is published before any data arrives.
            doProgressCallback(attachment.getMessageKey(), attachment.getId(), attachment.getSize(), 1);

            // Prepare arguments for the command
            if (mRemoteFolder == null) {
                return 65666;
            }

            final FetchProfile fp = new FetchProfile();

            // An embedded message with flag bit 0x200000 set is first looked up as its own server
            // message by location. If it is found, it is fetched whole; if not, it is fetched as a
            // part like any other attachment.
            if ("message/rfc822".equals(attachment.getMimeType())
                    && (attachment.getFlags() & 0x200000) != 0) {

                Message storeMessage = mRemoteFolder.getMessage(attachment.getLocation());
                if (storeMessage == null) {
                    resultInputStream = fetchFile(fp, message, attachment, background, isInline);
                } else {
                    resultInputStream = fetchEml(fp, mailbox, storeMessage, attachment, background, isInline);
                    if (resultInputStream == null) {
                        return 65666;
                    }
                }

            } else {
                resultInputStream = fetchFile(fp, message, attachment, background, isInline);
            }

            fileManager.saveAttachment(resultInputStream, attachment);

        } catch (Exception e) {
            LogTimber.tag(TAG).wtf(e, "exception, ");
            e.printStackTrace();
            statusCode = 65666;
        } finally {
            // Clearing the field after closing makes later forceStop calls do nothing until the
            // next download opens a folder.
            if (mRemoteFolder != null) {
                mRemoteFolder.close(false);
                mRemoteFolder = null;
            }

            // Runs on success and failure alike, so the cache file written by fetchEml is cleared
            // with the other temp files for this suffix.
            IOUtils.closeQuietly(resultInputStream);
            fileManager.clearImapTempFiles(suffix);
        }
        return statusCode;
    }

    /**
     * The listener gets the cumulative byte count. It returns false once mAbort is set, and true
     * otherwise.
     */
    @NonNull
    private AttachmentDownloadListener createListener(int size, AttachmentEntity attachment, boolean background, boolean isInline, int cbSentAmountDownloadSize) {
        return count -> {
            if (mAbort) {
                return false;
            }

            int progress = 0;
            if (size == 0) {
                // With an unknown size, progress grows toward 100: count 1 gives 0, count 2 gives
                // 50, count 4096 gives ceil(99.97...) = 100.
                progress = (int)Math.ceil(100  * (1 - (1 / (double)count)));
            } else {
                // Example: 40960 of 163840 bytes gives 25.
                progress = (int)((count * 100) / size);
            }

            // A progress of 0 is never reported.
            if (progress != 0) {
                // Background and inline downloads both publish at most once every 10 seconds.
                // Because lastCallbackTime starts at 0, the first nonzero progress publishes at
                // once.
                if (background) {
                    // Background mode
                    // Only update every 10 seconds
                    if ((lastCallbackTime + NOTIFY_INLINE_CALLBACK_TIMEOUT_MILLIS) < System.currentTimeMillis()) {
                        lastCallbackTime = System.currentTimeMillis();
                        doProgressCallback(attachment.getMessageKey(), attachment.getId(), attachment.getSize(), progress);
                        if (EasConstants.LOGI) {
                            Log.i(TAG, "Inline attachment progress : pct - " + progress);
                        }
                    }
                } else if (isInline) {
                    // Inline mode
                    // Only update every 10 seconds
                    if ((lastCallbackTime + NOTIFY_INLINE_CALLBACK_TIMEOUT_MILLIS) < System.currentTimeMillis()) {
                        lastCallbackTime = System.currentTimeMillis();
                        doProgressCallback(attachment.getMessageKey(), attachment.getId(), attachment.getSize(), progress);
                        if (EasConstants.LOGI) {
                            Log.i(TAG, "Inline attachment progress : pct - " + progress);
                        }
                    }
                } else {
                    // Manual mode & In Progress
                    // Show progress at every refresh step
                    // If last callback interval more than 5 seconds then show it

                    if (progress >= (cbSentAmountDownloadSize * cbSentCount) || ((lastCallbackTime + NOTIFY_CALLBACK_TIMEOUT_MILLIS) < System.currentTimeMillis())) {
                        cbSentCount++;
                        if (EasConstants.LOGI) {
                            Log.i(TAG, "Inline attachment progress : pct - " + progress);
                        }
                        // Publishes when progress jumped more than 20 points since the last
                        // publish, or within the first few passes after 500 ms, or after 1 second.
                        if (((progress - lastPercent) > 20)
                                || ((cbSentCount < 5) && (lastCallbackTime + NOTIFY_MINIMUM_CALLBACK_TIMEOUT_MILLIS) < System.currentTimeMillis())
                                || ((lastCallbackTime + NOTIFY_MEDIUM_CALLBACK_TIMEOUT_MILLIS) < System.currentTimeMillis())) {
                            lastCallbackTime = System.currentTimeMillis();
                            lastPercent = progress;
                            Log.i(TAG, "[doProgressCallback] attachment progress : pct - " + progress);
                            doProgressCallback(attachment.getMessageKey(), attachment.getId(), attachment.getSize(), progress);
                        }
                    }
                }
            }
            return true;
        };
    }

    /**
     * Example: mailbox 12 gives "attimap_12_" followed by mSearchTime.
     */
    private String createAttachSuffix(long id) {
        return "attimap_" + id + "_" + mSearchTime;
    }

    private boolean isStopped() {
        return mAbort;
    }

    @Override
    public void forceStop() {
        if (mRemoteFolder == null) {
            return;
        }
        mAbort = true;
    }
}
