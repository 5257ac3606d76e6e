/*
 * Serves as the IMAP engine service: it looks up account, mailbox and message rows in repositories
 * taken once from the DomainFactory, then passes each request to a per-call handler or works on
 * the remote Store itself. Handlers cover attachments, search, sending, meetings, import, body
 * fetch, find and size updates. Direct remote work follows one pattern: get or create the
 * account's Store, open the folder read-write, act on it, close it with close(false) in a finally
 * block, and only then update local rows. The three send methods serialize on the ImapMailSender
 * class object, folder-list updates serialize on a per-instance lock, and two static flags let any
 * thread stop or resume sync. Many interface methods return fixed values without doing any work.
 */
package com.brivirix.hd3.data.service.imap;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.message.LegacyConversions;
import com.brivirix.hd3.data.service.imap.sync.FetchEmailHandler;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.CategoryEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.entity.OOFContentEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.AppChangeNotifier;
import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory;
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointer;
import com.brivirix.hd3.domain.manager.SyncServiceManager;
import com.brivirix.hd3.domain.model.AutoDiscoverItemResult;
import com.brivirix.hd3.domain.model.AutodiscoverParams;
import com.brivirix.hd3.domain.model.DeleteOptionParam;
import com.brivirix.hd3.domain.model.ExchangeMeetingMessage;
import com.brivirix.hd3.domain.model.ExchangeOOFContent;
import com.brivirix.hd3.domain.model.GalResult;
import com.brivirix.hd3.domain.model.MailboxInfo;
import com.brivirix.hd3.domain.model.MailboxUsage;
import com.brivirix.hd3.domain.model.MeetingResponseRequest;
import com.brivirix.hd3.domain.model.MimeHeaderItem;
import com.brivirix.hd3.domain.model.RequestUpdateAccountDevice;
import com.brivirix.hd3.domain.model.SearchParams;
import com.brivirix.hd3.domain.model.SharingMetadata;
import com.brivirix.hd3.domain.model.SyncKey;
import com.brivirix.hd3.domain.model.ValidateResult;
import com.brivirix.hd3.domain.model.message.FindMessageResult;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.service.IEmailServiceCallback;
import com.brivirix.hd3.domain.service.IEngineService;
import com.brivirix.hd3.domain.utils.mime.MimeMessage;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Flag;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.nfm.NFMCypher;
import com.rework.foundation.model.schedulesend.ScheduledEmailOperationStatus;
import com.rework.foundation.model.schedulesend.ScheduledEmailResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

public class ImapService implements IEngineService {
    private static final String TAG = "ImapService";

    /**
     * Package-visible, so other classes in this package can read it.
     */
    static final int FETCH_WINDOW_SIZE = 10;
    /**
     * One shared single-flag array, passed to setFlags for every batch when a folder is emptied.
     */
    private static final Flag[] FLAG_LIST_DELETE = {Flag.DELETED};
    private static long mLastSearchAccountKey = -1;
    private static  String mLastSearchServerId = null;
    private static MailboxEntity mLastSearchRemoteMailbox = null;
    private static final String LOCAL_SERVERID_PREFIX = "Local-";
    /**
     * Static, so the stop state is shared by every ImapService instance and every thread. stopSync
     * sets it, resumeSync clears it, and isStopSync reads it.
     */
    private static AtomicBoolean sStopSync = new AtomicBoolean(false);
    /**
     * Set together with sStopSync by stopSync, but cleared only by resumeInitSync. Resuming normal
     * sync therefore leaves initial sync stopped until that separate call.
     */
    private static AtomicBoolean sStopInitSync = new AtomicBoolean(false);

    private final DomainFactory domainFactory;
    private final ImapAttachmentHandler attachmentHandler;
    private final ImapSearchHandler searchHandler;
    private final MailboxRepository mailboxRepository;
    private final AccountRepository accountRepository;
    private final AttachmentRepository attachmentRepository;
    private final MessageRepository messageRepository;
    private final FileManager fileManager;
    /**
     * Lock object for updateFolderList. It belongs to this instance, so two ImapService objects
     * can still run folder updates at the same time.
     */
    private final Object verifyAccountSync = new Object();
    private final AppChangeNotifier appChangeNotifier;

    /**
     * The handlers are built once here and the repositories are read from the factory once and
     * kept in final fields. Every later call uses these same objects.
     */
    public ImapService(DomainFactory domainFactory) {
        super();

        this.domainFactory = domainFactory;
        this.attachmentHandler = new ImapAttachmentHandler(domainFactory);
        this.searchHandler = new ImapSearchHandler(domainFactory);

        this.mailboxRepository = domainFactory.getMailboxRepository();
        this.accountRepository = domainFactory.getAccountRepository();
        this.attachmentRepository = domainFactory.getAttachmentRepository();
        this.messageRepository = domainFactory.getMessageRepository();
        this.fileManager = domainFactory.getFileManager();
        this.appChangeNotifier = domainFactory.getAppChangeNotifier();
    }

    public void loadMore(long messageId) {
    }

    @Override
    public void loadAttachment(final IEmailServiceCallback cb, final long attachmentId, final boolean background) {
        LogTimber.tag(TAG).d("ImapService.loadAttachment: %d, %b", attachmentId, background);

        // Only the id and background flag are forwarded; cb is not passed to the handler.
        attachmentHandler.loadAttachment(attachmentId, background);
    }

    @Override
    public void nxStopAttachmentLoading(final long attachmentId) {
        LogTimber.tag(TAG).d("ImapService.nxStopAttachmentLoading: %d", attachmentId);

        attachmentHandler.stopAttachment(attachmentId);
    }

    public int loadFolderList(long accountId) {
        return 0;
    }

    @Override
    public int searchMessages(long accountId, SearchParams searchParams, long destMailboxId) {
        // A MessagingException from the search handler is printed and turned into a result of 0,
        // so callers get 0 both for "no results" and for a failed search.
        try {
            return searchHandler.searchMessage(accountId, searchParams, destMailboxId);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getCapabilities(AccountEntity acct) {
        // Returns the same fixed bitmask for every account; acct is not read.
        int result = 1065025;

        return result;
    }

    public void serviceUpdated(String emailAddress) {
    }

    @Override
    public boolean nxSendMeetingResponse(int cmd, long mailboxId, long meetingMessageId, long messageId, int response, ExchangeMeetingMessage msg) {
        LogTimber.tag(TAG).d("ImapService.nxSendMeetingResponse: %d, %d, %d, %d, %d", cmd, mailboxId, meetingMessageId, messageId, response);

        // The request carries cmd and the caller's meeting message, unlike sendMeetingResponse,
        // which passes an empty ExchangeMeetingMessage and no cmd.
        final MeetingResponseRequest req = new MeetingResponseRequest(cmd, mailboxId, meetingMessageId, messageId, response, msg);
        MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);
        if (mailbox == null) {
            return false;
        }

        // The account comes from the mailbox's account key, not from a caller argument, so a
        // mailbox id alone is enough to find the account.
        AccountEntity account = accountRepository.getAccount(mailbox.getAccountKey());
        if (account == null) {
            return false;
        }

        ImapMeetingResponder responder = new ImapMeetingResponder(domainFactory, account, domainFactory.getICalendarMeetingManager());
        responder.perform(req);
        // True only means the responder ran. perform's outcome is not reported, and false comes
        // only from a missing mailbox or account.
        return true;
    }

    @Override
    public boolean importMessages(long accountId, long mailboxId, File file) {
        LogTimber.tag(TAG, accountId).d("ImapService.importMessages: %d, %d", accountId, mailboxId);

        MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);
        AccountEntity account = accountRepository.getAccount(accountId);

        // Both rows must exist before the handler is built. Any exception from the handler is
        // logged and reported as false.
        if (mailbox == null || account == null) {
            LogTimber.tag(TAG, accountId).d("ImapService.importMessages should be not valid mailbox or account");
            return false;
        }

        try {
            ImportMessageHandler handler = new ImportMessageHandler(domainFactory, account, mailbox);
            return handler.perform(file);
        } catch (Exception e) {
            LogTimber.tag(TAG, accountId).wtf(e, "exception\n");
        }

        return false;
    }

    public boolean sendMeetingResponse(long mailboxId, long messageId, int response) {
        LogTimber.tag(TAG).d("ImapService.sendMeetingResponse: %d, %d, %d", mailboxId, messageId, response);

        // Unlike nxSendMeetingResponse, this uses the shorter constructor with a fresh, empty
        // ExchangeMeetingMessage.
        final MeetingResponseRequest req = new MeetingResponseRequest(mailboxId, messageId, response, new ExchangeMeetingMessage());
        MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);
        if (mailbox == null) {
            return false;
        }

        AccountEntity account = accountRepository.getAccount(mailbox.getAccountKey());
        if (account == null) {
            return false;
        }

        ImapMeetingResponder responder = new ImapMeetingResponder(domainFactory, account, domainFactory.getICalendarMeetingManager());
        responder.perform(req);
        return true;
    }

    @Override
    public void nxRequestSyncPending(long accountId) {
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            Log.d(TAG, "nxRequestSyncPending failed, account is null, accountId=" + accountId);
            return;
        }

        final SyncEngineEntryPointFactory syncEngineEntryPointFactory = domainFactory.getSyncEngineEntryPointFactory();
        // The entry point is built per account. The arguments 1 and true differ from the -1 and
        // false used after a folder sync in updateFolderList.
        final SyncEngineEntryPointer syncEngineEntryPointer = syncEngineEntryPointFactory.create(account);

        syncEngineEntryPointer.syncImapPending(1, true);
    }

    public boolean nxRemoveAccount(long accountId) {
        return false;
    }

    @Override
    public int nxSetOOF(long accountId, OOFContentEntity data) {
        // Returns 61 without reading any argument. nxGetUserInformation puts the same value under
        // "nx_error_code".
        return 61;
    }

    @Override
    public Pair<Integer, ExchangeOOFContent> nxGetOOF(long accountId, boolean isHTML) {
        return null;
    }

    @Override
    public void sendMail(long accountId) {
        try {
            AccountEntity account = accountRepository.getAccount(accountId);
            if (account == null) {
                LogTimber.tag(TAG).w("Account must be exist!!");
                return;
            }
            // Looks up the account's mailbox of type 4, which the code treats as the outbox.
            // Without it nothing is sent and the method only logs a warning.
            MailboxEntity outbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 4);
            if (outbox == null) {
                LogTimber.tag(TAG).w("Outbox must be exist!!");
                return;
            }

            // Locks the ImapMailSender class object, so sendMail, nxScheduleSendMail and
            // nxSendMail never run a sender at the same time in this process. Each call still gets
            // a fresh sender.
            synchronized (ImapMailSender.class) {
                ImapMailSender sender = new ImapMailSender(domainFactory, account, outbox, null);
                // Sends whatever the sender finds in the outbox. Any exception is printed and
                // swallowed, so callers cannot tell whether the send worked.
                sender.performSync(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nxScheduleSendMail(long accountId, long messageId) throws MessagingException {
        LogTimber.tag(TAG).d("nxScheduleSendMail: %d, %d", accountId, messageId);

        try {
            AccountEntity account = accountRepository.getAccount(accountId);

            // If the account or outbox is missing, the message is deleted with PermanentlySync
            // before returning, so no scheduled draft is left behind.
            if (account == null) {
                LogTimber.tag(TAG).w("Account must be exist!!");
                messageRepository.deleteMessageById(messageId, DeleteOptionParam.PermanentlySync);
                return;
            }
            MailboxEntity outbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 4);
            if (outbox == null) {
                LogTimber.tag(TAG).w("Outbox must be exist!!");
                messageRepository.deleteMessageById(messageId, DeleteOptionParam.PermanentlySync);
                return;
            }

            synchronized (ImapMailSender.class) {
                ImapMailSender sender = new ImapMailSender(domainFactory, account, outbox, null);
                boolean result = false;

                try {
                    // Anything other than SUCCESS, including other status values, becomes a
                    // MessagingException with code 131 that carries the full result for the
                    // caller.
                    ScheduledEmailResult scheduledEmailResult = sender.scheduleSendMail(messageId);
                    if (scheduledEmailResult.getStatus() == ScheduledEmailOperationStatus.SUCCESS) {
                        result = true;
                    }

                    if (!result) {
                        throw new MessagingException(131, "Failed schedule send mail", scheduledEmailResult);
                    }
                } finally {
                    // Runs on success and on failure alike: once scheduling is attempted, the
                    // local message is always deleted with DraftSync.
                    messageRepository.deleteMessageById(messageId, DeleteOptionParam.DraftSync);
                }
            }
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            LogTimber.wtf(e);
        }
    }

    @Override
    public void nxSendMail(long accountId, long messageId) {
        try {
            AccountEntity account = accountRepository.getAccount(accountId);
            if (account == null) {
                LogTimber.tag(TAG).w("Account must be exist!!");
                return;
            }
            MailboxEntity outbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 4);
            if (outbox == null) {
                LogTimber.tag(TAG).w("Outbox must be exist!!");
                return;
            }

            synchronized (ImapMailSender.class) {
                ImapMailSender sender = new ImapMailSender(domainFactory, account, outbox, null);
                // Sends just this one message. The second argument is true here, while sendMail
                // calls performSync(false) over the whole outbox.
                sender.sendMail(messageId, true);
            }
        } catch (Exception e) {
            LogTimber.wtf(e);
        }
    }

    public int nxRecoveryPassword(long accountId, String password) {
        return 0;
    }

    public Bundle nxGetUserInformation(long accountId) {
        final Bundle bundle = new Bundle();
        // The only content is the error code 61. No user data is read for IMAP accounts.
        bundle.putInt("nx_error_code", 61);
        return bundle;
    }

    public int nxEnableOutboundSMS(long accountId, boolean enable) {
        return -1;
    }

    @Override
    public int nxEmptyFolderContents(final long accountId, final long mailboxId, final boolean deleteSubFolders) {
        LogTimber.tag(TAG, accountId).d("ImapService.nxEmptyFolderContents: %d, %d, %b",
                accountId, mailboxId, deleteSubFolders);

        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            // 14 is also what internalEmptyFolderContents returns for a missing mailbox, so
            // callers see one code for either missing row.
            return 14;
        }

        // Result codes come from internalEmptyFolderContents: -1 when messages were removed, 0
        // when there were none or the server failed, 9 for a mailbox that is not Trash or Junk.
        return internalEmptyFolderContents(account, mailboxId);

    }

    @Override
    public int nxMarkAllAsRead(final long accountId, final long mailboxId) {
        LogTimber.tag(TAG, accountId).d("ImapService.nxMarkAllAsRead: %d, %d",
                accountId, mailboxId);

        final AccountEntity account = accountRepository.getAccount(accountId);

        if (account == null) {
            return 14;
        }

        // Returns -1 on success, 0 on a MessagingException, and 14 when the account or the mailbox
        // is missing.
        return internalMarkAllAsRead(account, mailboxId);
    }

    public void nxNotifyClientCertificate(String alias) {
    }

    public Bundle nxValidateCerts(long accountId, String[] certificateChain, String[] certificate, boolean checkCRL) {
        return null;
    }

    public void nxReloadResource() {
    }

    public String nxGetServerSupportedEasVersion(long accountId) {
        return null;
    }

    public int nxMoveAlways(long accountId, long dstMailboxId, long messageId) {
        return 0;
    }

    @Override
    public boolean nxGetMessageHeader(long accountId, long messageId) {
        LogTimber.tag(TAG, accountId).d("ImapService.nxGetMessageHeader: %d, %d", accountId, messageId);

        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return false;
        }

        MessageEntity message = messageRepository.getMessage(messageId);
        if (message == null) {
            return false;
        }

        MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) {
            return false;
        }

        Message remoteMessage = null;
        Folder remoteFolder = null;

        try {
            Store remoteStore = domainFactory.getOrCreateStore(account);
            String remoteServerId;
            // A message found by server search records its real folder in protocolSearchInfo. If
            // that is set it wins; otherwise the local mailbox's server id is used.
            if (!TextUtils.isEmpty(message.getProtocolSearchInfo())) {
                remoteServerId = message.getProtocolSearchInfo();
            } else {
                remoteServerId = mailbox.getServerId();
            }

            remoteFolder = remoteStore.getFolder(remoteServerId);
            // Opened read-write, as the other remote operations here do. The finally block closes
            // it whether or not the fetch works.
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            remoteMessage = remoteFolder.getMessage(message.getServerId());
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.BODY);
            // Asks only for the BODY item, with no listener. The headers then come from the
            // fetched MimeMessage.
            remoteFolder.fetch(new Message[]{remoteMessage}, fp, null, null);
        } catch (MessagingException ex) {
            ex.printStackTrace();
            LogTimber.wtf(ex, "exception, ");
        } finally {
            if (null != remoteFolder) {
                remoteFolder.close(false);
            }
        }

        // A MessagingException leaves remoteMessage null only if it was thrown before getMessage
        // returned. A null message from the server also ends here with false.
        if (remoteMessage == null) {
            return false;
        }

        // The cast requires the folder to return MimeMessage instances, because getHeaders comes
        // from that class.
        MimeMessage mimeMessage = (MimeMessage) remoteMessage;

        try {
            LegacyConversions legacyConversations = new LegacyConversions(domainFactory);
            // When the converter returns no header item, nothing is updated, but the method still
            // returns true.
            MimeHeaderItem messageHeaderInfo = legacyConversations.getMessageHeader(mimeMessage.getHeaders());
            if (messageHeaderInfo != null) {
                messageRepository.updateMessageHeader(messageId, messageHeaderInfo);
            }
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public IFile nxExportEmail(long accountId, long messageId) {
        LogTimber.tag(TAG, accountId).d("ImapService.nxExportEmail: %d, %d", accountId, messageId);

        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return null;
        }

        try {
            // Exceptions from the export, including runtime ones, are logged and turned into null,
            // which is also the result for a missing account, message, mailbox or remote message.
            return internalExportEmail(account, messageId);
        } catch (Exception e) {
            LogTimber.tag(TAG).wtf(e, "exception\n");
        }
        return null;
    }

    /**
     * An empty list means the account was not found. Otherwise the handler decides which ids come
     * back.
     */
    public List<Long> nxBatchFetchBody(long accountId, List<Long> messageIds) {
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return Collections.emptyList();
        }

        FetchEmailHandler handler = new FetchEmailHandler(domainFactory);
        return handler.batchFetchBody(account, messageIds);
    }

    public boolean nxFetchBody(long accountId, long messageId, boolean fullFetch) {
        LogTimber.tag(TAG, accountId).d("ImapService.nxFetchBody: %d, %d, %b", accountId, messageId, fullFetch);

        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return false;
        }

        FetchEmailHandler handler = new FetchEmailHandler(domainFactory);
        // fullFetch is only logged; the handler gets just the account and message id.
        return handler.fetchBody(account, messageId);
    }

    private IFile internalExportEmail(AccountEntity account, long messageId) {
        MessageEntity message = messageRepository.getMessage(messageId);
        if (message == null) {
            return null;
        }

        MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) {
            return null;
        }

        Message remoteMessage = null;
        Folder remoteFolder = null;
        // The temp file is named after the local message id, for example 42.export. It is created
        // before the server is contacted, so it is shared with the listener below.
        final IFile file = fileManager.createCacheTempFile(message.getId() + ".export");

        try {
            Store remoteStore = domainFactory.getOrCreateStore(account);
            String remoteServerId;
            if (!TextUtils.isEmpty(message.getProtocolSearchInfo())) {
                remoteServerId = message.getProtocolSearchInfo();
            } else {
                remoteServerId = mailbox.getServerId();
            }

            remoteFolder = remoteStore.getFolder(remoteServerId);
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            remoteMessage = remoteFolder.getMessage(message.getServerId());

            // The folder is still closed by the finally block on this early return.
            if (remoteMessage == null) {
                LogTimber.tag(TAG).e("[ExportEmail] Failed to found [%s] remote message", message.getServerId());
                return null;
            }

            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.BODY);
            // The listener gets the raw message stream and copies it straight into the temp file,
            // keeping the original bytes instead of a parsed message.
            remoteFolder.fetch(new Message[]{remoteMessage}, fp, null, new Folder.MessageRawStreamListener() {
                @Override
                public void messageRawBody(InputStream inputStream) {

                    BufferedOutputStream outputStream = null;
                    try {
                        outputStream = file.newBufferedOutputStream();

                        IOUtils.copyLarge(inputStream, outputStream);
                        outputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A partly written file is not kept, so the check after the fetch fails.
                        file.delete();
                    } finally {
                        // The output stream is closed even when the copy fails.
                        IOUtils.closeQuietly(outputStream);
                    }
                }

                @Override
                public boolean useParseMessage() {
                    // Returning false asks the folder for the raw stream instead of a parsed
                    // message, so the export holds the server's bytes as they are.
                    return false;
                }
            });
        } catch (MessagingException ex) {
            ex.printStackTrace();
            LogTimber.tag(TAG).wtf(ex, "exception");
        } finally {
            if (null != remoteFolder) {
                remoteFolder.close(false);
            }
        }

        // The export counts only if the message was found and the listener wrote the file. A
        // failed copy deletes the file, so exists() is false.
        if (remoteMessage == null || !file.exists()) {
            return null;
        }

        IFile outputFile = file;
        ComplianceManager complianceManager = domainFactory.getComplianceManager();
        final NFMCypher nfmCypher = domainFactory.getNFMCypher();

        // When in-app encryption is required, the plain export is encrypted into a second temp
        // file named like 42.export.secure.
        if (complianceManager.needInAppEncryption()) {
            String filename = message.getId() + ".export";
            IFile secureFile = fileManager.createCacheTempFile(filename + ".secure");

            BufferedInputStream input = null;
            BufferedOutputStream output = null;
            String path = "cachedFile";
            try {
                input = outputFile.newBufferedInputStream();
                output = secureFile.newBufferedOutputStream();
                nfmCypher.encrypted(input, output);
                path = "secureFile";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(output);
                // The plain copy is deleted in finally, so unencrypted content does not stay in
                // the cache. The secure file then becomes the result.
                outputFile.delete();

                outputFile = secureFile;
            }
        }

        return outputFile;
    }

    @Override
    public AutoDiscoverItemResult nxAutoDiscover(AutodiscoverParams params) {
        return null;
    }

    @Override
    public Bundle nxEwsValidate(long accountId, String url, final boolean useTrustAll) {
        return null;
    }

    public Bundle nxEwsBrowseSharedFolderList(long accountId, int mailboxKind, boolean onlyPublicFolder) {
        return null;
    }

    public Bundle nxEwsUpdateSharedCalendarFolderListWithSharer(long accountId, String sharerEmailAddress) {
        return null;
    }

    public Bundle nxEwsAcceptSharingInvitation(long accountId, SharingMetadata metadata) {
        return null;
    }

    public Bundle nxEwsAddShareMailbox(long ownerAccountId, String sharerEmailAddress) {
        return null;
    }

    public int nxEnterpriseVaultShortcut(long accountId, long messageId) {
        return 0;
    }

    public long getServerTotalMessageCount(long accountId) {
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            // -1 marks a missing account. Any other value comes from FetchStatusHandler.
            return -1;
        }

        FetchStatusHandler fetchStatusHandler = new FetchStatusHandler(account, domainFactory);
        return fetchStatusHandler.getTotalMailMessageCount();
    }

    public MailboxUsage retrieveMailboxUsages(long accountId) {
        LogTimber.tag("MailboxUsages", accountId).i("MailboxUsages start. %d", accountId);

        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag("MailboxUsages", accountId).i("Failed to load account %d", accountId);
            return null;
        }

        try {
            Store remoteStore = domainFactory.getOrCreateStore(account);
            // The quota is read from the server through the account's Store. A null quota, a
            // missing account and any exception all give null.
            final MailboxUsage result = remoteStore.getMailboxQuota();
            if (result == null) {
                LogTimber.tag("MailboxUsages", accountId).i("MailboxUsages has failed.");
                return null;
            }

            LogTimber.tag("MailboxUsages", accountId).i("MailboxUsages has finished. result = (%s)", result.toEncode());
            return result;
        } catch (Exception e) {
            LogTimber.tag("MailboxUsages", accountId).i("Failed to load account %d", accountId);
            LogTimber.wtf(e);
            return null;
        }
    }

    @Override
    public FindMessageResult findEmailByMessageId(final long accountId, @NotNull final String messageId) {
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag("FindMessageResult", accountId).i("Failed to load account %d", accountId);
            return null;
        }

        ImapFindMessageHandler handler = new ImapFindMessageHandler(account, domainFactory);
        // The handler searches the server for the given Message-ID string. A missing account gives
        // null instead of a result object.
        return handler.findEmail(messageId);
    }

    @Override
    public boolean existsByMessageId(long messageId) {
        MessageEntity messageEntity = messageRepository.getMessage(messageId);
        if (messageEntity == null) {
            return false;
        }

        AccountEntity account = accountRepository.getAccount(messageEntity.getAccountKey());
        if (account == null) {
            LogTimber.i("[FindMessageResult] Failed to load account");
            return false;
        }

        // getOrCreateFindFolder may create the account's find folder as a side effect of this
        // check.
        @NotNull MailboxEntity folderFinder = mailboxRepository.getOrCreateFindFolder(messageEntity.getAccountKey());

        // A message outside the find folder is an ordinary synced local message and counts as
        // existing without a server call. Only find-folder results are checked remotely.
        if (messageEntity.getMailboxKey() != folderFinder.getId()) {
            return true;
        }

        ImapFindMessageHandler handler = new ImapFindMessageHandler(account, domainFactory);
        return handler.existItem(messageEntity);
    }

    @Override
    public GalResult searchDirectory(AccountEntity account, String filter, int offset, int limit, boolean photo) {
        return null;
    }

    /**
     * Updates the RFC822 size of the account's local messages from the server.
     *
     * @param account IMAP account
     * @param batchSize number of messages handled per batch
     * @param accountProgress progress callback, may be null
     * @return the handler's result, or null on failure
     */
    @Override
    public Integer updateRFC822Sizes(
            AccountEntity account,
            int batchSize,
            @Nullable Function2<Integer, Integer, Boolean> accountProgress) {

        // Any exception, not only MessagingException, is logged and becomes null. A null
        // accountProgress is passed through to the handler unchanged.
        ImapRFC822SizeHandler imapHandler = new ImapRFC822SizeHandler(domainFactory);
        try {
            return imapHandler.doWork(account, batchSize, accountProgress);
        } catch (Exception e) {
            LogTimber.wtf(e);
        }
        return null;
    }

    public int nxEwsFetchInlineImage(long accountId, long messageId) {
        return 0;
    }

    public boolean findMessage(long accountId, @NonNull String messageServerId) {
        return false;
    }

    /**
     * Remote deletion must succeed before any local row is touched. A MessagingException jumps to
     * the catch and leaves local messages, attachments and counts as they were.
     */
    private int internalEmptyFolderContents(final AccountEntity account, final long mailboxId) {
        MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);
        if (mailbox == null) {
            LogTimber.tag(TAG, account.getId()).d("Mailbox not found");
            return 14;
        }

        // only Trash (6) and Junk (7) can be emptied
        if (mailbox.getType() != 6 && mailbox.getType() != 7) {
            LogTimber.tag(TAG, account.getId()).d("Only support Empty Trash/Junk (serverId:%s, id:%d)",
                    mailbox.getServerId(), mailbox.getId());
            return 9;
        }

        Folder remoteFolder = null;
        try {
            Store remoteStore = domainFactory.getOrCreateStore(account);
            remoteFolder = remoteStore.getFolder(mailbox.getServerId());
            remoteFolder.open(Folder.OpenMode.READ_WRITE);

            long startDate = 24 * 60 * 60 * 1000L; // one day in milliseconds
            // Lists the folder's remote messages, passing 0 and startDate as the range arguments.
            // No messages means 0 is returned and local data is left as it is.
            Message[] remoteMessages = remoteFolder.getMessages(0, startDate, null);
            if (remoteMessages == null || remoteMessages.length <= 0) {
                LogTimber.tag(TAG, mailbox.getAccountKey()).d("Empty Trash/Junk (0 message)");
                return 0;
            }

            // Flags are set in batches of 30. For 75 messages the slices are [0,30), [30,60) and
            // [60,75), and end is capped by Math.min so the last slice is shorter.
            int idx = 0;
            int step = 30;

            while (idx < remoteMessages.length) {
                int end = Math.min(idx + step, remoteMessages.length);
                Message[] newMessages = Arrays.copyOfRange(remoteMessages, idx, end);
                remoteFolder.setFlags(newMessages, FLAG_LIST_DELETE, true);
                idx = end;
            }

            // Expunge runs once, after every batch has the DELETED flag, so all flagged messages
            // are removed in one step.
            remoteFolder.expunge();


            // Attachment files are removed before the message rows, while the rows that point to
            // them still exist. The total count is then reset to 0 to match the empty folder.
            attachmentRepository.deleteAllMailboxAttachmentFiles(account.getId(), mailboxId);
            messageRepository.deleteMessageByMailboxId(mailboxId, false);
            mailboxRepository.updateTotalCount(0, mailbox.getId());

            LogTimber.tag(TAG, mailbox.getAccountKey()).d("Empty Trash/Junk (" + remoteMessages.length + " messages)");

            // -1 reports success here. 0 means either nothing to delete or a server failure.
            return -1;
        } catch (MessagingException ex) {
            ex.printStackTrace();
            LogTimber.tag(TAG, mailbox.getAccountKey()).wtf(ex, "exception");
        } finally {
            if (null != remoteFolder) {
                remoteFolder.close(false);
            }
        }

        return 0;
    }

    private int internalMarkAllAsRead(AccountEntity account, long mailboxId) {
        MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);
        if (mailbox == null) {
            LogTimber.tag(TAG, account.getId()).d( "Mailbox not found");
            return 14;
        }

        Folder remoteFolder = null;

        try {
            Store remoteStore = domainFactory.getOrCreateStore(account);
            remoteFolder = remoteStore.getFolder(mailbox.getServerId());
            remoteFolder.open(Folder.OpenMode.READ_WRITE);

            // Only unread messages are fetched, so messages already read are not flagged again.
            Message[] remoteMessages = remoteFolder.getUnreadMessages(null);
            if (remoteMessages == null || remoteMessages.length <= 0) {
                LogTimber.tag(TAG, mailbox.getAccountKey()).d("Mark All As Read (0 message)");
            } else {

                int idx = 0;
                int step = 30;
                int count = 0;

                // The same 30-message batching as emptying a folder. count adds each slice's
                // length, so for 45 unread messages it goes 30, then 45.
                while (idx < remoteMessages.length) {
                    int end = Math.min(idx + step, remoteMessages.length);
                    Message[] newMessages = Arrays.copyOfRange(remoteMessages, idx, end);
                    remoteFolder.setFlags(newMessages, new Flag[]{Flag.SEEN}, true);
                    count += newMessages.length;
                    idx = end;
                }

                LogTimber.tag(TAG, mailbox.getAccountKey()).d("Mark All As Read (" + count + " messages)");
            }

            // The local update runs even when the server had no unread messages, so local state
            // follows the server. It is skipped only when a MessagingException is thrown.
            messageRepository.updateAllMessagesAsRead(mailboxId);
            mailboxRepository.updateUnreadCount(0, mailbox.getId());

        } catch (MessagingException ex) {
            ex.printStackTrace();
            LogTimber.tag(TAG, mailbox.getAccountKey()).wtf(ex, "exception");
            return 0;
        } finally {
            if (null != remoteFolder) {
                remoteFolder.close(false);
            }
        }

        return -1;
    }

    public static void stopSync() {
        // compareAndSet only changes a flag that is false. Calling this again has no further
        // effect.
        sStopSync.compareAndSet(false, true);
        sStopInitSync.compareAndSet(false, true);
    }

    public static boolean isStopSync() {
        return sStopSync.get();
    }

    public static void resumeSync() {
        // Clears only the normal sync flag. Initial sync stays stopped until resumeInitSync is
        // called.
        sStopSync.compareAndSet(true, false);
    }

    public static void resumeInitSync() {
        sStopInitSync.compareAndSet(true, false);
    }

    public static boolean isStopInitSync() {
        return sStopInitSync.get();
    }

    /**
     * For each category, in order, the id of the first mailbox whose name exactly equals the
     * category's display name is added. Categories with no match add nothing, and duplicate names
     * add only the first id.
     */
    private static List<Long> getMailboxByLabels(ArrayList<MailboxInfo> mailboxInfos, List<CategoryEntity> subItems) {
        List<Long> categories = Lists.newArrayList();

        for (CategoryEntity sub : subItems) {
            for (MailboxInfo mailboxInfo : mailboxInfos) {
                if (TextUtils.equals(mailboxInfo.getName(), sub.getDisplayName())) {
                    categories.add(mailboxInfo.getId());
                    break;
                }
            }
        }

        return categories;
    }

    public static interface SyncStatus {
        public boolean isStopSync();
    }

    private static String createSyncSuffix(long accountId) {
        // Builds a per-account string from a fixed prefix and the account id, for example account
        // 7 gives aimap_7.
        return "aimap_" + accountId;
    }

    @Override
    public ValidateResult validate(String emailAddress, HostAuthEntity hostauth, long accountId) {
        return null;
    }

    @Deprecated
    public void startSync(long mailboxId, boolean userRequest, int deltaMessageCount) {
    }

    @Deprecated
    public void stopSync(long mailboxId) {
    }

    @Override
    public void updateFolderList(long accountId) {
        // Holding the lock across the checks and the folder sync stops two calls on this instance
        // from syncing the same account's folder list at the same time.
        synchronized (verifyAccountSync) {
            AccountEntity account = accountRepository.getAccount(accountId);
            if (account == null) {
                return;
            }

            if (!account.isPersonalProtocolType()) {
                return;
            }

            // Only an account still at its initial sync key may run this first folder sync. Any
            // other key clears the incomplete account and returns.
            if (!SyncKey.isInitialSyncKey(account.getSyncKey())) {
                LogTimber.tag(TAG, accountId).w("Account SyncKey should be 0 in updateFolderList");
                accountRepository.clearIncompleteAccount(accountId);
                return;
            }

            // 0x10 marks the account as incomplete
            if ((account.getFlags() & 0x10) == 0) {
                LogTimber.tag(TAG, accountId).w("Account Flag should be incomplete in updateFolderList");
                return;
            }

            try {
                ImapCommandHandler commandHandler = new ImapCommandHandler(domainFactory.getContext(), account, domainFactory);
                int result = commandHandler.folderSync();
                // The follow-up steps run only when folderSync returns 0. In order they record the
                // wakeup time, request a device update with the folder list, start the first item
                // sync, run pending IMAP sync, and tell listeners the mailbox list changed.
                if (result == 0) {
                    accountRepository.updateLastWakeupTriggerTime(System.currentTimeMillis(), accountId);

                    final JobWorkerManager jobWorkerManager = domainFactory.getJobWorkerManager();
                    final SyncServiceManager syncServiceManager = domainFactory.getSyncServiceManager();

                    jobWorkerManager.requestUpdateAccountDevice(account, RequestUpdateAccountDevice.WithFolderList);
                    syncServiceManager.requestFirstSyncItems(account, true);

                    final SyncEngineEntryPointFactory syncEngineEntryPointFactory = domainFactory.getSyncEngineEntryPointFactory();
                    final SyncEngineEntryPointer syncEngineEntryPointer = syncEngineEntryPointFactory.create(account);
                    syncEngineEntryPointer.syncImapPending(-1, false);

                    appChangeNotifier.notifyMailboxListChange(accountId);
                }
            } catch (Exception e) {
                // Failures are only logged. The account keeps its incomplete flag, and no
                // follow-up step runs.
                LogTimber.tag(TAG, accountId).wtf(e, "updateFolderList failed");
            }
        }
    }

    public boolean createFolder(long accountId, String name) {
        return false;
    }

    public boolean deleteFolder(long accountId, String name) {
        return false;
    }

    public boolean renameFolder(long accountId, String oldName, String newName) {
        return false;
    }

    public void setLogging(int on) {
    }

    public void hostChanged(long accountId) {
    }

    public int onlineSearchEvents(long accountId, SearchParams searchParams, long destMailboxId) {
        return 0;
    }
}
