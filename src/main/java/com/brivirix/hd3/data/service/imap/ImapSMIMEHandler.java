/*
 * Fetches a message's raw body from the IMAP server into a per-message SMIMEFile when it is not
 * already on disk, then asks the S/MIME manager to decrypt or verify the message. performSync
 * first checks the mailbox type and, for flagged messages, whether certificates exist. It then
 * calls downloadMessage and records each failure through the message repository with an error code
 * and the message's flags. downloadMessage opens the remote folder, streams a BODY-only fetch
 * straight into the file through a raw-stream listener, and closes the folder in a finally block.
 */
package com.brivirix.hd3.data.service.imap;

import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.smime.ResultVerifyOrDecrypt;
import com.brivirix.hd3.domain.model.smime.SMIMEUiStatus;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.platform.cypher.file.SMIMEFile;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.hd3.engine.smime.SMIMEManager;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;

import java.io.BufferedOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ImapSMIMEHandler {
    public static final String TAG = "ImapSMIMEHandler";
    private final MessageRepository mMessageRepo;
    private final AccountEntity mAccount;
    private final MailboxEntity mMailbox;
    private final FileManager mFileManager;
    private final DomainFactory mDomainFactory;
    private final ComplianceManager mComplianceManager;
    /**
     * Set once at construction, so every temp-body suffix made by one handler shares the same time
     * part.
     */
    private long mSearchTime; // create temp file suffix.

    public ImapSMIMEHandler(DomainFactory factory, AccountEntity account, MailboxEntity mailbox) {
        mAccount = account;
        mMailbox = mailbox;
        mDomainFactory = factory;
        mFileManager = factory.getFileManager();
        mSearchTime = System.currentTimeMillis();
        mMessageRepo = factory.getMessageRepository();
        mComplianceManager = factory.getComplianceManager();
    }

    /**
     * Sync a new message.
     *
     * @param message to process S/MIME.
     * @return status code
     */
    public int performSync(final MessageEntity message) {
        // S/MIME is not processed for these mailbox types.
        if (mMailbox.getType() >= 64) {
            // Mailbox types at or above 64 return 5 without writing any failure record.
            return 5;
        }

        // Types 4 and 3 are skipped the same way, also with no failure record.
        if (mMailbox.getType() == 4 ||
                mMailbox.getType() == 3) {
            return 5;
        }

        final long messageId = message.getId();

        // A certificate is required only when both flag bits are set; with none available, code
        // 1008 is stored and no download is attempted.
        if ((message.getFlags() & 0x400000) != 0
                && (message.getFlags2() & 0x10) != 0) {
            boolean hasKeyChain = SMIMEManagerFactory.getOrCreateManager().hasCertificates(true);
            if (!hasKeyChain) {
                setSMIMEFailed(messageId, message.getFlags(), 1008);
                LogTimber.tag(TAG).i("Should be certificate for s/mime , messageId:" + messageId);
                return 5;
            }
        }

        int status = 0;
        // File exist ?
        SMIMEFile tempFile = new SMIMEFile(mFileManager, message.getId());

        if (!tempFile.exists()) {
            // downloadMessage returns only 0 or 5; a nonzero result stores code 1007 and passes
            // the status up.
            status = downloadMessage(message, tempFile);
            if (status != 0) {
                LogTimber.tag(TAG).i("error fetch for s/mime status : " + status + ", messageId : " +messageId);
                setSMIMEFailed(messageId, message.getFlags(), 1007);
                return status;
            }
        }

        // Checked again after the download step; code 1001 is stored when the file is still
        // absent.
        if (!tempFile.exists()) {
            setSMIMEFailed(messageId, message.getFlags(), 1001);
            return status;
        }

        try {
            SMIMEManager manager = SMIMEManagerFactory.getOrCreateManager();
            // The manager receives the account and message entity, not the file; SMIME_ERROR_NO is
            // the only outcome that returns 0.
            final ResultVerifyOrDecrypt result = manager.decryptOrVerify(mAccount, message, null);

            if (result.getUiStatus() == SMIMEUiStatus.SMIME_ERROR_NO) {
                // The S/MIME handling process is correct.
                return 0;
            } else {
                // Other UI statuses and MessagingException are only logged here, with no failure
                // code written, and fall through to 5.
                LogTimber.tag(TAG).i("S/MIME error : " + result + ", status :" + result.getStatus() +
                        ", uiStatus = " + result.getUiStatus() + ", messageId : " + messageId);
            }
        } catch (final MessagingException e) {
            LogTimber.tag(TAG).i("S/MIME error : " + e.getMessage() + ", errorCode = " + e.getExceptionType());
        }

        return 5;
    }


    private void setSMIMEFailed(final long id, final int smimeFlags, final int errorCode) {
        mMessageRepo.updateSMIMEFailed(id, smimeFlags, errorCode);
    }


    /**
     * Downloads a given message from the reference folder.
     * @return 0 if successful, otherwise an error status.
     */
    private int downloadMessage(MessageEntity msg, SMIMEFile smimeFile) {
        // Remote folder
        Folder remoteFolder = null;
        // Stays null if anything before getMessage throws, which the check after the try block
        // turns into status 5.
        Message remoteMessage = null;
        try {
            Store remoteStore = mDomainFactory.getOrCreateStore(mAccount);
            String searchPath;
            // protocolSearchInfo is preferred; the search code fills it with the source mailbox's
            // server id for messages stored from a server search.
            if (!TextUtils.isEmpty(msg.getProtocolSearchInfo())) {
                searchPath = msg.getProtocolSearchInfo();
            } else {
                searchPath = mMailbox.getServerId();
            }

            remoteFolder = remoteStore.getFolder(searchPath);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            // The suffix uses the message's own mailbox key, not the handler's mailbox.
            remoteFolder.setTempBodySuffix(createSearchSuffix(msg.getMailboxKey()));
            // The compliance manager decides whether the folder's temp body files are written in
            // secure mode.
            boolean useSecure = mComplianceManager.needInAppEncryption();
            remoteFolder.setTempBodyUseSecure(useSecure);
            remoteMessage = remoteFolder.getMessage(msg.getServerId());

            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.BODY);

            remoteFolder.fetch(new Message[] {
                remoteMessage
            }, fp, null, new Folder.MessageRawStreamListener() {
                @Override
                public boolean useParseMessage() {
                    // Returning false asks for the unparsed stream, which messageRawBody copies
                    // into the SMIME file as it arrives.
                    return false;
                }

                @Override
                public void messageRawBody(InputStream in) {
                    BufferedOutputStream bo = null;

                    try {
                        bo = smimeFile.newBufferedOutputStream();
                        // copyLarge reads until end of stream; flush runs before close so buffered
                        // bytes reach the file.
                        IOUtils.copyLarge(in, bo);
                        bo.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body cut short is not kept, so the download fails and is fetched
                        // again on the next pass.
                        smimeFile.delete();
                    } finally {
                        // closeQuietly also copes with bo being null when opening the output
                        // stream threw.
                        IOUtils.closeQuietly(bo);
                    }
                }
            });
        } catch (MessagingException ex) {
            // The exception is logged and swallowed, so the checks below decide the result.
            ex.printStackTrace();
            LogTimber.tag(TAG).wtf(ex, "exception");

        } finally {
            if (remoteFolder != null) {
                remoteFolder.close(false);
            }
        }

        // A null remote message gives 5; otherwise file existence decides, so a body deleted after
        // a copy error also gives 5.
        if (remoteMessage == null) {
            return 5;
        }

        if (smimeFile.exists()) {
            return 0;
        }

        return 5;
    }

    private String createSearchSuffix(long id) {
        // For mailbox key 12 and mSearchTime 5000 this yields "simap_12_5000".
        return "simap_" + id + "_" + mSearchTime;
    }
}
