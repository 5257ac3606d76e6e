/*
 * Pushes an account's locally pending sent and draft messages up to its IMAP server.
 * processPendingUploadsSynchronous walks the account's sent and draft mailboxes and fetches the
 * messages waiting to upload. A draft that already has a server copy and a pending update goes to
 * processDraftUpdateMessage, which replaces the copy through processUpdate and processUpload;
 * every other message goes to processUploadMessage, which appends it through processPendingAppend.
 * ImapLogCollector instances live in the caller's collectorMap, keyed by mailbox id, so their
 * counts build up over a run. Store connections are closed after each mailbox in which at least
 * one message was tried, and syncStatus is polled after every message so that a stop request ends
 * the run with HighPriorityCommandException.
 */
package com.brivirix.hd3.data.service.imap.sync;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.message.LegacyConversions;
import com.brivirix.hd3.data.service.imap.ImapService;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.DeleteOptionParam;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Flag;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.hd3.engine.HighPriorityCommandException;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ImapSyncUploadItem {
    private static final String TAG = "ImapSyncUploadItem";

    private final Context context;
    private final AccountEntity account;
    /**
     * Suffix for the temporary body files the remote folder creates; it is later passed to
     * clearImapTempFiles so that only this account's upsync temp files are removed.
     */
    private final String upsyncPrefix;
    private final Store remoteStore;
    private final DomainFactory domainFactory;
    private final ImapService.SyncStatus syncStatus;
    private final MessageRepository messageRepository;
    private final AccountRepository accountRepository;
    private final MailboxRepository mailboxRepository;

    private final LongSparseArray<ImapLogCollector> collectorMap;
    private final String[] accountIdArgs;

    public ImapSyncUploadItem(final DomainFactory domainFactory,
                              final AccountEntity account,
                              final Store remoteStore,
                              final LongSparseArray<ImapLogCollector> collectorMap,
                              final ImapService.SyncStatus syncStatus) throws MessagingException {
        this.account = account;
        this.domainFactory = domainFactory;

        this.messageRepository = domainFactory.getMessageRepository();
        this.accountRepository = domainFactory.getAccountRepository();
        this.mailboxRepository = domainFactory.getMailboxRepository();
        this.context = domainFactory.getContext();

        // Uses the caller's store when one is given, so processPendingUploadsSynchronous later
        // closes connections on that same store; a null store falls back to the factory's store
        // for this account.
        if (remoteStore != null) {
            this.remoteStore = remoteStore;
        } else {
            this.remoteStore = domainFactory.getOrCreateStore(account);
        }

        this.accountIdArgs = new String[]{String.valueOf(account.getId())};
        this.collectorMap = collectorMap;
        this.syncStatus = syncStatus;

        this.upsyncPrefix = "upsync-" + account.getId();
    }

    /**
     * Runs synchronously on the calling thread, and a null or empty mailbox list returns at once.
     * Each message is handled inside its own try block, so one failure only raises that message's
     * retry count. Stop requests are thrown from outside that try block, so the per-message catch
     * does not swallow them and they reach the caller.
     */
    public void processPendingUploadsSynchronous(final boolean manualSync,
                                                 final boolean useSecure) throws HighPriorityCommandException {
        // Mailbox types 5 (sent) and 3 (drafts)
        final List<MailboxEntity> uploadMailboxes = mailboxRepository.getMailboxesByAccountIdAndTypes(account.getId(), Lists.newArrayList(5, 3));
        if (uploadMailboxes == null || uploadMailboxes.isEmpty()) {
            return;
        }

        // Holds the current message's id so the failure log and the retry update in the catch
        // block refer to that message.
        long id = -1;
        for (final MailboxEntity uploadMailbox : uploadMailboxes) {
            final long mailboxId = uploadMailbox.getId();
            final List<MessageEntity> upsyncMessages;
            // Drafts and sent messages are listed by separate repository queries.
            if (uploadMailbox.getType() == 3) {
                upsyncMessages = messageRepository.getUploadDraftMessages(mailboxId);
            } else {
                upsyncMessages = messageRepository.getUploadSentMessages(mailboxId);
            }
            if (upsyncMessages != null) {
                boolean hasUploaded = false;
                try {
                    if (!upsyncMessages.isEmpty()) {
                        for (final MessageEntity upsyncMessage : upsyncMessages) {
                            id = upsyncMessage.getId();
                            int tryCount = upsyncMessage.getTryCount();
                            final int flags2 = upsyncMessage.getFlags2();
                            final String serverId = upsyncMessage.getServerId();

                            try {
                                // Collectors are created on first use and cached per mailbox id,
                                // so every message in the mailbox, and any later run that shares
                                // the same map, reports to one collector.
                                ImapLogCollector collector = collectorMap.get(uploadMailbox.getId());
                                if (collector == null) {
                                    collector = new ImapLogCollector(domainFactory.getContext(), ImapLogCollector.TYPE_UPSYNC, uploadMailbox.getServerId(), uploadMailbox.getType());
                                    collectorMap.put(uploadMailbox.getId(), collector);
                                }
                                // A draft already on the server with a pending local update (flag 0x100000)
                                if (!TextUtils.isEmpty(serverId) && uploadMailbox.getType() == 3 &&
                                        (flags2 & 0x100000) != 0) {
                                    processDraftUpdateMessage(uploadMailbox, id, manualSync, useSecure, collector);
                                } else {
                                    // Every other case, including a draft that has no server id
                                    // yet, is appended as a new message.
                                    processUploadMessage(uploadMailbox, id, manualSync, useSecure, collector);
                                }
                            } catch (final Exception me) {
                                // Let other messages get processed.
                                LogTimber.tag(TAG).wtf(me, "Unable to process pending upsync for id=" + id + ", tryCount= " + tryCount + "\n");

                                // tryCount is the value read before this attempt. For example, a
                                // stored 6 is greater than 5, so the error detail code is written
                                // together with the new count of 7; a stored 5 writes a null
                                // detail and a count of 6.
                                Integer errorDetail = null;
                                if (tryCount > 5) {
                                    errorDetail = 65684;
                                }
                                tryCount++;
                                messageRepository.updateTryCountAndFlagErrorDetail(tryCount, errorDetail, id);
                            }
                            // Set even when the message failed, so the finally block closes
                            // connections for any mailbox in which at least one message was tried.
                            hasUploaded = true;

                            // Checked after each message so a stop request takes effect before the
                            // next upload; the finally block still closes the connections on the
                            // way out.
                            if (syncStatus.isStopSync()) {
                                throw new HighPriorityCommandException("Force sync stop");
                            }
                        }
                    }
                } finally {
                    if (remoteStore != null && hasUploaded) {
                        remoteStore.closeConnections();
                    }
                }
            }

            // Also checked for mailboxes with nothing pending, so a stop request is honoured
            // between mailboxes.
            if (syncStatus.isStopSync()) {
                throw new HighPriorityCommandException("Force sync stop");
            }
        }
    }

    /**
     * Re-reads the message, so a row that was deleted or moved out of the mailbox since the
     * listing is skipped. If fillDraftUpSync throws, the method returns and the pending bit stays
     * set for a later pass. A MessagingException from processUpdate propagates to the caller's
     * catch block, where it counts as a failed try.
     */
    private void processDraftUpdateMessage(final MailboxEntity uploadMailbox, long messageId, boolean manualSync, boolean useSecure, final ImapLogCollector collector) throws MessagingException {
        // 1. Check current mailbox Id and upload Id and upload mailbox ID
        final MessageEntity newMessage = messageRepository.getMessage(messageId);
        if (newMessage != null && newMessage.getMailboxKey() == uploadMailbox.getId()) {
            // In a case where it has changed the mailbox, we need not upsync
            if (uploadMailbox.getType() != 3) {
                LogTimber.tag(TAG).v("Upsync skipped for mailbox, id=" + messageId);
                return;
            }

            try {
                messageRepository.fillDraftUpSync(newMessage);
            } catch (Exception e) {
                LogTimber.tag(TAG).wtf(e, "error\n");
                return;
            }

            messageRepository.updateFlagForDraftSync(newMessage);
            boolean deleteUpdate;

            try {
                deleteUpdate = processUpdate(uploadMailbox, newMessage, manualSync, useSecure);

            } catch (IllegalAccessException e) {
                LogTimber.tag(TAG).wtf(e, "error\n");
                deleteUpdate = true;
            }

            if (deleteUpdate) {
                // Clears only the pending-update bit; for example, flags2 0x100003 becomes
                // 0x000003.
                int flags2 = newMessage.getFlags2() & ~0x100000;

                messageRepository.updateFlags2(messageId, flags2);
            }

        } else {
            LogTimber.tag(TAG).v("Upsync skipped; mailbox changed, id=" + messageId);
        }
    }

    /**
     * Handles sent messages and drafts that are not on the server yet. Like the draft path, it
     * skips rows that are gone or have left the mailbox. A draft whose fillDraftUpSync throws
     * returns before anything is reported to the collector. The append result is reported to the
     * collector in every other case, and deleteInUpdatedMessages is called only when the append
     * returned true.
     */
    private void processUploadMessage(final MailboxEntity uploadMailbox, long messageId, boolean manualSync, boolean useSecure, final ImapLogCollector collector) throws MessagingException {
        // 1. Check current mailbox Id and upload Id and upload mailbox ID
        @Nullable final MessageEntity newMessage = messageRepository.getMessage(messageId);
        if (newMessage != null && newMessage.getMailboxKey() == uploadMailbox.getId()) {
            // In a case where it has changed the mailbox, we need not upsync
            if (uploadMailbox.getType() != 3 && uploadMailbox.getType() != 5) {
                LogTimber.tag(TAG).v("Upsync skipped for mailbox, id=" + messageId);
                return;
            }

            if (uploadMailbox.getType() == 3) {
                try {
                    messageRepository.fillDraftUpSync(newMessage);
                } catch (Exception e) {
                    LogTimber.tag(TAG).wtf(e, "error\n");
                    return;
                }
            }

            boolean deleteUpdate = processPendingAppend(uploadMailbox, newMessage, manualSync, useSecure);
            collector.upsyncUploadMessage(messageId, deleteUpdate);

            if (deleteUpdate) {
                // Delete updated messages
                messageRepository.deleteInUpdatedMessages(messageId);
            }
        } else {
            LogTimber.tag(TAG).v("Upsync skipped; mailbox changed, id=" + messageId);
        }
    }

    /**
     * Sends the local message through Folder.updateMessage and returns the uid it yields, which
     * processUpdate stores as the new server id; processUpdate treats a null or empty uid as
     * failure. Unlike processPendingAppend, a missing folder raises IllegalAccessException instead
     * of being created. The folder is closed in the finally block whether or not updateMessage
     * throws.
     */
    private String processUpload(final MailboxEntity uploadMailbox, final MessageEntity messageRow, boolean manualSync, boolean useSecure) throws MessagingException,
            IllegalAccessException {
        Folder remoteFolder;

        remoteFolder = remoteStore.getFolder(uploadMailbox.getServerId());
        if (!remoteFolder.exists()) {
            throw new IllegalAccessException();
        }
        remoteFolder.setTempBodySuffix(upsyncPrefix);
        remoteFolder.setTempBodyUseSecure(useSecure);
        remoteFolder.open(Folder.OpenMode.READ_WRITE);

        try {
            return remoteFolder.updateMessage(domainFactory.getContext(), account, messageRow, manualSync);
        } finally {
            remoteFolder.close(false);
        }
    }

    private boolean processUpdate(final MailboxEntity uploadMailbox, final MessageEntity messageRow, boolean manualSync, boolean useSecure) throws MessagingException,
            IllegalAccessException {
        Folder remoteFolder;

        remoteFolder = remoteStore.getFolder(uploadMailbox.getServerId());
        if (!remoteFolder.exists()) {
            throw new IllegalAccessException();
        }
        remoteFolder.setTempBodySuffix(upsyncPrefix);
        remoteFolder.setTempBodyUseSecure(useSecure);
        // 3. Open the folder
        // This should ensure the folder is open read-write
        remoteFolder.open(Folder.OpenMode.READ_WRITE);

        try {
            // A folder that opened without write access is turned into IllegalAccessException,
            // which the draft path treats as finished.
            if (remoteFolder.getMode() != Folder.OpenMode.READ_WRITE) {
                throw new IllegalAccessException();
            }

            // 4. Get the message at the remote server
            Message remoteMessage = null;
            // An empty server id skips the lookup and leads to the IllegalAccessException further
            // down.
            if (messageRow.getServerId() != null && messageRow.getServerId().length() > 0) {
                remoteMessage = remoteFolder.getMessage(messageRow.getServerId());
            }

            // 5. Look up the owning account
            final AccountEntity account = accountRepository.getAccount(messageRow.getAccountKey());

            // Returning false leaves the draft's pending bit set, so it is tried again on a later
            // pass.
            if (account == null) {
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("Upload sent message - failed (account not found) ");
                return false;
            }

            // With no server copy there is nothing to replace; throwing here makes
            // processDraftUpdateMessage clear the pending bit instead of retrying.
            if (remoteMessage == null) {
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("Failed - a remote message could not be found, upload our local message [%s]", messageRow.getServerId());
                throw new IllegalAccessException();

            } else {
                // 6. Our local message exists in the remote mailbox, so upload it
                final String log = (messageRow.getServerId() != null) ? messageRow.getServerId() : "null";
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("[Draft-Update] Upload sent message (remoteMessage != null) [id:%d, serverId:%s,mailboxKey=%d, %s] ",
                        messageRow.getId(), log, uploadMailbox.getId(), uploadMailbox.getDisplayName());

                // The replacement is uploaded before the old copy is flagged, so an empty uid
                // returns false and leaves the old server copy unflagged.
                final String uid = processUpload(uploadMailbox, messageRow, manualSync, useSecure);

                if (TextUtils.isEmpty(uid)) {
                    return false;
                }

                remoteFolder.setFlags(new Message[]{remoteMessage}, new Flag[]{Flag.DELETED}, true);
                messageRow.setServerId(uid);

                // The lookup of the new copy is best-effort: a MessagingException is ignored, and
                // the row keeps the timestamp it had.
                if (messageRow.getServerId() != null) {
                    // Get the real internal date from the server
                    try {
                        Message remoteMessage2 = remoteFolder.getMessage(messageRow.getServerId());
                        if (remoteMessage2 != null) {
                            FetchProfile fp2 = new FetchProfile();
                            fp2.add(FetchProfile.Item.ENVELOPE);
                            remoteFolder.fetch(new Message[]{remoteMessage2}, fp2, null, null);
                            Date remoteDate = remoteMessage2.getInternalDate();
                            if (remoteDate != null) {
                                // Stores the server's internal date for the new copy as the local
                                // server timestamp.
                                messageRow.setServerTimeStamp(remoteMessage2.getInternalDate().getTime());
                            }
                        }
                    } catch (final MessagingException e) {
                    }
                }

                messageRepository.updateServerIdAndServerTimestampById(messageRow.getServerId(),
                        messageRow.getServerTimeStamp(), messageRow.getId());
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("[Draft-Update] Uploaded sent message [serverid:%s, timestamp:%d, messageId:%d]", messageRow.getServerId(), messageRow.getServerTimeStamp(), messageRow.getId());
            }
        } finally {
            // The expunge removes the copy flagged DELETED above; it runs on every exit, including
            // the early false return and any exception, and comes before the close.
            remoteFolder.expunge();
            remoteFolder.close(false);
        }

        return true;
    }

    /**
     * Appends a sent or draft message to its remote folder, replacing an older
     * remote copy if one exists, and stores the new server id and timestamp.
     *
     * @return false if the remote folder could not be used or the account is missing
     * @throws MessagingException
     */
    private boolean processPendingAppend(final MailboxEntity uploadMailbox, final MessageEntity messageRow, boolean manualSync, boolean useSecure) throws MessagingException {
        Message remoteMessage = null;
        Folder remoteFolder;
        // Outcome flags: deleteMessage removes the local row, updateMessage writes the server id
        // and timestamp back, and updateInternalDate asks for the new copy's date to be read back
        // from the server.
        boolean deleteMessage = false;
        boolean updateMessage = false;
        boolean updateInternalDate = false;

        remoteFolder = remoteStore.getFolder(uploadMailbox.getServerId());
        // A missing folder is created; if creation fails, the method returns false, the collector
        // logs a failed upload, and the local row is left as it is.
        if (!remoteFolder.exists() && !remoteFolder.create(Folder.FolderType.HOLDS_MESSAGES)) {
            return false;
        }
        remoteFolder.setTempBodySuffix(upsyncPrefix);
        remoteFolder.setTempBodyUseSecure(useSecure);
        // 3. Open the folder
        // This should ensure the folder is open read-write
        remoteFolder.open(Folder.OpenMode.READ_WRITE);

        try {
            if (remoteFolder.getMode() != Folder.OpenMode.READ_WRITE) {
                // Returning false here still runs the finally block, which closes the folder and
                // clears the temp files.
                return false;
            }

            // 4. Get the message at the remote server
            if (messageRow.getServerId() != null && messageRow.getServerId().length() > 0) {
                remoteMessage = remoteFolder.getMessage(messageRow.getServerId());
            }

            // 5. Look up the owning account
            final AccountEntity account = accountRepository.getAccount(messageRow.getAccountKey());

            if (account == null) {
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("Upload sent message - failed (account not found) ");
                return false;
            }

            // Either there is no server id, or the id no longer matches a server message; both
            // cases are handled as a new upload.
            if (remoteMessage == null) {
                // If we could not find the remote message then maybe it's new, so we'll upload it
                final String log = (messageRow.getServerId() != null) ? messageRow.getServerId() : "null";
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("Upload sent message [id:%d, serverId:%s] ", messageRow.getId(), log);
                LegacyConversions conversation = new LegacyConversions(domainFactory);
                final Message legacyMessage = conversation.makeMessage(context, messageRow);

                remoteFolder.appendMessage(context, account, legacyMessage, messageRow, manualSync);

                // The uid read back from legacyMessage after appendMessage becomes the server id;
                // when that uid is empty, the local row is deleted.
                messageRow.setServerId(legacyMessage.getUid());
                if (TextUtils.isEmpty(messageRow.getServerId())) {
                    LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("Upload sent message failed (serverId empty)");
                    deleteMessage = true;
                } else {
                    updateInternalDate = true;
                    updateMessage = true;
                }
            } else {
                // 6. Our local message exists in the remote mailbox, so upload it

                final String log = (messageRow.getServerId() != null) ? messageRow.getServerId() : "null";
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("Upload sent message (remoteMessage != null) [id:%d, serverId:%s] ", messageRow.getId(), log);

                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                remoteFolder.fetch(new Message[]{remoteMessage}, fp, null, null);
                // Compares the server copy's internal date with the row's stored server timestamp.
                // For example, a remote date of 10:05 against a local 10:00 means the server copy
                // is newer, so the local row is deleted and nothing is appended. An equal or older
                // remote date, or none at all, leads to a re-append.
                Date localDate = new Date(messageRow.getServerTimeStamp());
                Date remoteDate = remoteMessage.getInternalDate();

                if (remoteDate != null && remoteDate.compareTo(localDate) > 0) {
                    // Here we know that we have an updated remote message,
                    // so the local message is deleted.
                    deleteMessage = true;
                } else {
                    LegacyConversions conversations = new LegacyConversions(domainFactory);
                    final Message legacyMessage = conversations.makeMessage(context, messageRow);

                    fp.clear();
                    fp = new FetchProfile();
                    fp.add(FetchProfile.Item.BODY);

                    // The local version is appended first, and only then is the old server copy
                    // flagged DELETED; this method issues no expunge.
                    remoteFolder.appendMessage(context, account, legacyMessage, messageRow, manualSync);
                    messageRow.setServerId(legacyMessage.getUid());
                    updateInternalDate = true;
                    updateMessage = true;
                    remoteMessage.setFlag(Flag.DELETED, true);
                }
            }

            // Same best-effort lookup as in processUpdate: if it fails, the earlier timestamp
            // stays in place and updateMessage is already true.
            if (updateInternalDate && messageRow.getServerId() != null) {
                // Get the real internal date from the server
                try {
                    Message remoteMessage2 = remoteFolder.getMessage(messageRow.getServerId());
                    if (remoteMessage2 != null) {
                        FetchProfile fp2 = new FetchProfile();
                        fp2.add(FetchProfile.Item.ENVELOPE);
                        remoteFolder.fetch(new Message[]{remoteMessage2}, fp2, null, null);
                        Date remoteDate = remoteMessage2.getInternalDate();
                        if (remoteDate != null) {
                            messageRow.setServerTimeStamp(remoteMessage2.getInternalDate().getTime());
                            updateMessage = true;
                        }
                    }
                } catch (final MessagingException e) {
                }
            }

            // Deleting takes precedence over updating, and the summary log is written only when
            // one of the two happened.
            if (deleteMessage || updateMessage) {
                if (deleteMessage) {
                    messageRepository.deleteMessageById(messageRow.getId(), DeleteOptionParam.None);
                } else if (updateMessage) {
                    messageRepository.updateServerIdAndServerTimestampById(messageRow.getServerId(), messageRow.getServerTimeStamp(), messageRow.getId());
                }
                LogTimber.tag(TAG, uploadMailbox.getAccountKey()).i("Uploaded sent message " +
                                "[serverid:%s, timestamp:%d] delete:%b, update:%b ",
                        messageRow.getServerId(), messageRow.getServerTimeStamp(), deleteMessage, updateMessage);
            }
        } finally {
            // Always closes the folder and deletes the temp body files created under upsyncPrefix,
            // including after the early false return that follows open.
            remoteFolder.close(false);
            domainFactory.getFileManager().clearImapTempFiles(upsyncPrefix);
        }
        // True covers the case where the local row was deleted; processUploadMessage then calls
        // deleteInUpdatedMessages for the message.
        return true;
    }
}
