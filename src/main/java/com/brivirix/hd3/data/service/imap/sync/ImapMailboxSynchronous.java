/*
 * Synchronizes one IMAP mailbox of an account with local storage. synchronizeMailboxSynchronous
 * first pushes pending local uploads and changes. For folders that are not search folders it then
 * runs synchronizeMailboxGeneric, repeating it once when the result asks for a retry; that method
 * picks either a CONDSTORE path keyed on HIGHESTMODSEQ and UIDNEXT or a date-window path. Both
 * paths build a map of local message info keyed by server UID and download flags and envelopes in
 * batches inside a focused-inbox sync session. They then hand the same map to the flag, delete and
 * sync-state processors, in that order. The StopSync callback is polled between stages, and temp
 * files tagged with the account's sync suffix are cleared at the end of every call.
 */
package com.brivirix.hd3.data.service.imap.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Range;

import androidx.collection.LongSparseArray;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.service.imap.ImapService;
import com.brivirix.hd3.data.service.imap.sync.email.EmailSyncContext;
import com.brivirix.hd3.data.service.imap.sync.email.ImapEmailSynchronizer;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.CategoryEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.AnalyticsManager;
import com.brivirix.hd3.domain.manager.AppNotificationManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.manager.FocusedInboxManager;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager;
import com.brivirix.hd3.domain.model.IMAPSyncResult;
import com.brivirix.hd3.domain.model.ImapIndexRange;
import com.brivirix.hd3.domain.model.LocalMessageInfo;
import com.brivirix.hd3.domain.model.MailboxInfo;
import com.brivirix.hd3.domain.model.RemoteMailboxInfo;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.CategoryRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;
import com.brivirix.hd3.engine.HighPriorityCommandException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public class ImapMailboxSynchronous {
    private static String TAG = "ImapMailboxSynchronous";
    private final Context context;
    private final DomainFactory domainFactory;
    /**
     * Polled before the sync starts and again after the envelope download in both paths; when it
     * returns true, a HighPriorityCommandException is thrown to abort.
     */
    private final StopSync stopSync;
    private final AppNotificationManager notificationManager;
    private final MessageRepository messageRepository;
    private final MailboxRepository mailboxRepository;
    private final AnalyticsManager analyticsManager;
    private final AccountEntity account;

    /**
     * Supplied by the caller; returning true asks a running sync to stop at its next checkpoint.
     */
    public interface StopSync {
        boolean isStopSync();
    }

    public ImapMailboxSynchronous(DomainFactory domainFactory, final AccountEntity account, StopSync stopSync) {
        this.context = domainFactory.getContext();
        this.domainFactory = domainFactory;
        this.notificationManager = domainFactory.getNotificationManager();
        this.messageRepository = domainFactory.getMessageRepository();
        this.mailboxRepository = domainFactory.getMailboxRepository();
        this.analyticsManager = domainFactory.getAnalyticsManager();
        this.stopSync = stopSync;
        this.account = account;
    }

    /**
     * Synchronized on the instance, so calls through the same object run one at a time. For a
     * search folder only the pending actions run, and the SyncResult created at the top is
     * returned as it is.
     */
    public synchronized Store.SyncResult synchronizeMailboxSynchronous(Store remoteStore, final MailboxEntity folder,
                                                                       final boolean loadMore, final boolean uiRefresh)
        throws MessagingException, HighPriorityCommandException {
        Store.SyncResult result = new Store.SyncResult();

        try {
            if (stopSync.isStopSync()) {
                throw new HighPriorityCommandException("Force sync stop");
            }

            LogTimber.tag(TAG, account.getId()).i("ImapSync start. ServerId[%s], Type[%d], LoadMore[%b], uiRefresh[%b]", folder.getServerId(), folder.getType(), loadMore, uiRefresh);

            // Read once and passed down, so uploads and temp body files use the same encryption
            // setting for the whole call.
            final boolean isInAppEncryptionMode = domainFactory.getComplianceManager().needInAppEncryption();

            // Runs before any download, so the folder download that follows sees server state
            // after local uploads and flag changes were pushed.
            processPendingActionsSynchronous(remoteStore, uiRefresh, isInAppEncryptionMode);

            if (!folder.isSearchFolder()) {
                long startTime = System.currentTimeMillis();
                // One collector is shared by both attempts, so the single log line written after
                // them covers the retry as well.
                final ImapLogCollector logCollector = new ImapLogCollector(context, 1, folder.getServerId(), folder.getType());
                try {
                    result = synchronizeMailboxGeneric(remoteStore, folder, loadMore, uiRefresh, isInAppEncryptionMode, logCollector);
                    // When the first pass leaves retry set, exactly one more pass runs and its
                    // counts are merged into the first result; a second request for retry is not
                    // honoured.
                    if (result.retry) {
                        LogTimber.i("sync retry [%s]", folder.getDisplayName());
                        Store.SyncResult result2 = synchronizeMailboxGeneric(remoteStore, folder, loadMore, uiRefresh, isInAppEncryptionMode, logCollector);
                        result.merge(result2);
                    }

                    LogTimber.tag(TAG, account.getId()).i(logCollector.toLog());
                    // Reached only after a pass completes without throwing, so a previous
                    // login-failed notification is cleared only on success.
                    notificationManager.cancelLoginFailedNotification(account.getId());
                } finally {
                    long endTime = System.currentTimeMillis();
                    LogTimber.tag(TAG, account.getId()).i("ImapSync end. ServerId[%s], Type[%d], LoadMore[%b], uiRefresh[%b], duration[%d ms]",
                        folder.getServerId(), folder.getType(), loadMore, uiRefresh, (endTime - startTime));
                }
            }
        } catch (MessagingException e) {
            // Exception types 1 and 107 are logged at info level only; every other type is also
            // reported through wtf.
            int exceptionType = e.getExceptionType();

            LogTimber.tag(TAG, account.getId()).i("ImapSync has failed. Status : %d(%s), ServerId[%s], Type[%d]",
                exceptionType, e.getMessage(), folder.getServerId(), folder.getType());

            if (exceptionType != 1 && exceptionType != 107) {
                LogTimber.wtf(e,"AccountId : " + account.getId() + ", exception");
            }

            // Authentication failures and exception type 127 raise the login-failed notification;
            // in every case the exception is rethrown to the caller.
            if ((Object) e instanceof AuthenticationFailedException || exceptionType == 127) {
                notificationManager.showLoginFailedNotification(account.getId());
            }
            throw e;
        } finally {
            LogTimber.tag(TAG, account.getId()).i("ImapSync has finished. ServerId[%s], Type[%d]", folder.getServerId(), folder.getType());

            @NotNull FileManager fileManager = domainFactory.getFileManager();
            // Temp bodies are written under the suffix set on the remote folder in
            // synchronizeMailboxGeneric; the cleanup runs whether the sync succeeded, failed or
            // was stopped.
            fileManager.clearImapTempFiles(createSyncSuffix(folder.getAccountKey()));
        }
        return result;
    }

    /**
     * Uploads run first, then change items, and both fill the shared logCollectors array, which is
     * logged at the end. manualSync receives the caller's uiRefresh flag.
     */
    private void processPendingActionsSynchronous(Store remoteStore,boolean manualSync, boolean inAppEncryption)
        throws MessagingException, HighPriorityCommandException {

        final String[] accountIdAsString = {Long.toString(account.getId())};
        final LongSparseArray<ImapLogCollector> logCollectors = new LongSparseArray<>();

        // The upload step polls ImapService::isStopSync rather than this instance's StopSync
        // callback.
        ImapSyncUploadItem imapSyncUploadItem = new ImapSyncUploadItem(domainFactory, account, remoteStore, logCollectors, ImapService::isStopSync);
        imapSyncUploadItem.processPendingUploadsSynchronous(manualSync, inAppEncryption);

        ImapSyncChangeItem imapSyncChangeItem = new ImapSyncChangeItem(domainFactory,account, remoteStore, accountIdAsString, logCollectors);
        int count = 0;
        // With count starting at 0 and incremented after each pass, this allows up to six passes;
        // it stops early once hasSyncMore reports nothing left. clear() resets the item before
        // every pass.
        while (count <= 5) {
            imapSyncChangeItem.clear();
            imapSyncChangeItem.synchronous();
            count++;

            if (!imapSyncChangeItem.hasSyncMore()) {
                break;
            }
        }

        try {
            // Log output is wrapped in a catch-all, so a failure while formatting a collector's
            // log cannot fail the sync.
            int count2 = logCollectors.size();
            for (int i = 0; i < count2; i++) {
                final ImapLogCollector logCollector = logCollectors.valueAt(i);
                if (logCollector != null && logCollector.hasLog()) {
                    LogTimber.tag(TAG, account.getId()).i(logCollector.toLog());
                }
            }
        } catch (Exception e) {
            LogTimber.wtf(e);
        }
    }

    // 이곳에서 동기화 처리 및 status change에 대한 작업을 진행한다.
    private synchronized Store.SyncResult synchronizeMailboxGeneric(final Store remoteStore,
                                                             final MailboxEntity mailbox, final boolean loadMore,
                                                             final boolean uiRefresh,
                                                             final boolean inAppEncryption,
                                                             final ImapLogCollector logCollector) throws MessagingException {

        // We don't ever sync the Outbox.
        if (mailbox.getType() == 4) {
            // Every early return below yields a fresh SyncResult, so the entry point's retry check
            // sees only that object's initial values.
            return new Store.SyncResult();
        }

        // Type 3 folders are synced only when they are the root remote drafts folder.
        if (mailbox.getType() == 3 &&
            !mailbox.isRootRemoteDrafts()) {
            return new Store.SyncResult();
        }

        // The controller decides whether the user may sync this mailbox, whether a full sync is
        // allowed, the lookback setting and the init-sync index range that the later steps use.
        EmailFullSyncController fullSyncController = EmailFullSyncController.create(account, mailbox);
        if (!fullSyncController.canUserSync()) {
            return new Store.SyncResult();
        }

        if (remoteStore == null) {
            LogTimber.tag(TAG, account.getId()).d("account is apparently deleted");
            return new Store.SyncResult();
        }

        Folder remoteFolder = remoteStore.getFolder(mailbox.getServerId());
        // The suffix must match createSyncSuffix(accountKey), because the cleanup in
        // synchronizeMailboxSynchronous deletes files by that suffix.
        remoteFolder.setTempBodySuffix(createSyncSuffix(mailbox.getAccountKey()));
        remoteFolder.setTempBodyUseSecure(inAppEncryption);

        // 서버에 폴더가 없을 수 있다. 이 경우에 디렉토리를 생성한다.
        if ((mailbox.getType() == 6 || mailbox.getType() == 5) &&
            !remoteFolder.exists() &&
            !remoteFolder.create(Folder.FolderType.HOLDS_MESSAGES)) {
            // For folder types 6 and 5, a folder missing on the server is created first; if
            // creation fails, the sync is skipped with an empty result.
            LogTimber.tag(TAG, account.getId()).d("could not create remote folder type %d", mailbox.getType());
            return new Store.SyncResult();
        }

        Store.SyncResult result;
        try {
            // The folder is opened read-write and closed in the finally block even when a sync
            // step throws.
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            // Without stored sync state, an account that cannot full-sync uses the date-window
            // path even on a CONDSTORE server; every other CONDSTORE case goes to the modseq path.
            if (remoteFolder.isCondStore()) {
                final @Nullable RemoteMailboxInfo localFolderProperty = mailbox.getSyncStateInfo();
                if (localFolderProperty == null && !account.canFullSync()) {

                    result = syncFolderChanges(fullSyncController, remoteFolder, mailbox, loadMore, uiRefresh, inAppEncryption, logCollector);

                } else {
                    result = syncFolderChangesViaCondstore(fullSyncController, remoteFolder, mailbox, inAppEncryption, logCollector);
                }

            } else {
                result = syncFolderChanges(fullSyncController, remoteFolder, mailbox, loadMore, uiRefresh, inAppEncryption, logCollector);
            }
        } finally {
            remoteFolder.close(false);
        }

        return result;
    }

    // CONDSTORE가 지원되지 않는 폴더에 대한 일반적인 처리
    private Store.SyncResult syncFolderChanges(final EmailFullSyncController fullSyncController,
                                        final Folder remoteFolder, final MailboxEntity mailbox,
                                        final boolean loadMore, final boolean uiRefresh,
                                        final boolean inAppEncryption,
                                        final ImapLogCollector logCollector) throws MessagingException {

        // Fields are filled as the steps run. A caught exception other than MessagingException
        // type 127 is logged, and this object is still returned, possibly with partial counts.
        final Store.SyncResult syncResult = new Store.SyncResult();
        final ArrayList<Long> unseenMessages = new ArrayList<>();
        ImapIndexRange imapIndexRange;
        final MessageRepository messageRepository = domainFactory.getMessageRepository();

        // 최대 FULL_SYNC_INTERVAL_MILLIS(4 시간) 간격마다 FULL SYNC를 실행한다.
        // UI에서 Refresh 버튼을 누르거나 loadMore가 성공된다면 동기화한다.

        imapIndexRange = fullSyncController.createIndexRange();
        // fullSync is true for a UI refresh, a load-more, at least four hours since the last full
        // sync, or a negative gap. Example: a last full sync 5 h ago gives 18,000,000 ms, which is
        // at least 14,400,000, so it is a full sync.
        final long timeSinceLastFullSync = System.currentTimeMillis() - mailbox.getLastFullSyncTime();
        boolean fullSync = uiRefresh || loadMore || timeSinceLastFullSync >= FULL_SYNC_INTERVAL_MILLIS || timeSinceLastFullSync < 0;

        long earliestDate = 0;

        int syncLookback = fullSyncController.getSyncLookback();
        // Lookback 6 uses 86,400,000 ms (one day after the epoch) as the date bound instead of 0.
        // Other values go through getSyncRange.
        if (syncLookback == 6) {
            // 모두
            earliestDate = 86400000L;
            logCollector.downSyncWindow("Sync range - all");
        } else {
            earliestDate = getSyncRange(account.getId(), mailbox, syncLookback);
            logCollector.downSyncWindow("full sync: " + ImapLogCollector.toLogTime(earliestDate));
        }

        // up sync 이후의 로컬 메일에 대한 update를 처리한다.
        HashMap<String, LocalMessageInfo> localMessageMap = new HashMap<>();

        // This first map is used only by the window-widening loop, to count messages that are
        // already local; it is rebuilt after that loop.
        List<LocalMessageInfo> localMessages = messageRepository.getLocalMessagesByTimestamp(account, mailbox, 0);
        for (LocalMessageInfo localMessage : localMessages) {
            if (!TextUtils.isEmpty(localMessage.getServerId())) {
                localMessageMap.put(localMessage.getServerId(), localMessage);
            }
        }

        try {
            // Step 1: 로컬 메일들과 리모트 메일들의 플래그를 비교한다.
            int remoteMessageCount = remoteFolder.getMessageCount();
            Message[] remoteMessages;
            // A full sync fetches the whole sequence range 1..Integer.MAX_VALUE; otherwise the
            // fetch is limited by the earliestDate bound.
            if (fullSyncController.canFullSync()) {
                remoteMessages = remoteFolder.getMessagesByRange(1L, Integer.MAX_VALUE, null);
            } else {
                remoteMessages = remoteFolder.getMessages(0, earliestDate, null);
            }
            logCollector.receivedMessageCount(remoteMessages.length, remoteMessageCount);

            // load More를 요청한 경우, 10개의 메일을 더 로딩한다.
            int totalRemoteMessageCount = 0;

            // load More 인 경우 임의로 10개 메일을 더 가져오도록 한다.
            if (loadMore) {
                // Example: a load-more with 35 messages in the window targets 45, so 10 more are
                // sought.
                totalRemoteMessageCount = remoteMessages.length + MINIMUM_MESSAGES_TO_SYNC;
            } else {
                totalRemoteMessageCount = remoteMessages.length;
                // Example: a full sync that found 4 messages in a folder of 30 targets min(30, 10)
                // = 10 and seeks 6 more. A folder holding only 3 messages targets 3 and seeks
                // none.
                if (fullSync && totalRemoteMessageCount < MINIMUM_MESSAGES_TO_SYNC) {
                    // fullsync 인 경우 최소 10개의 메일을 동기화한다.
                    totalRemoteMessageCount = Math.min(remoteMessageCount, MINIMUM_MESSAGES_TO_SYNC);
                }
            }
            logCollector.totalCountNeed(totalRemoteMessageCount);

            // Zero or less skips the widening loop entirely.
            int additionalMessagesNeeded = totalRemoteMessageCount - remoteMessages.length;

            int retryCount = 0;
            // 필요한 만큼의 메일을 찾을 때까지 조회 기간을 두 배씩 늘린다.
            if (additionalMessagesNeeded > 0) {
                // The window's older edge moves back by 1, 2, 4, … days, for cumulative steps of
                // 1, 3, 7 and 15 days. afterDate stays one millisecond before the original bound,
                // so each pass re-queries the whole widened span.
                LogTimber.tag(TAG, account.getId()).v("trying to get " + additionalMessagesNeeded + " more");
                long afterDate = earliestDate - 1;
                Message[] additionalMessages = new Message[] {};
                long beforeDateIncrement = INITIAL_WINDOW_SIZE_INCREASE;
                int loadedAdditionalMessageCount = 0;
                int localChanges = 0;
                // The loop ends once enough new messages are found or the bound is at most 48
                // hours after the epoch (172,800,000 ms).
                while ((loadedAdditionalMessageCount < additionalMessagesNeeded) && (earliestDate > 48 * 60L * 60L * 1000L)) {
                    // Example: a bound of now−7d becomes now−8d, then now−10d, then now−14d,
                    // because the increment doubles after each pass.
                    earliestDate = earliestDate - beforeDateIncrement;
                    // When the step runs past the epoch, the bound is clamped to 86,400,000 ms.
                    // retryCount is set to −1, so the ++ below logs 0, and the loop then exits
                    // because the clamped bound is under 48 hours.
                    if (earliestDate < 0) {
                        LogTimber.tag(TAG, account.getId()).v("window size too large, this is the last attempt");
                        earliestDate = 86400000L;
                        retryCount = -1;
                    }

                    LogTimber.tag(TAG, account.getId()).v("requesting additional messages from range " + afterDate + " - " + earliestDate);
                    List<Message> extraneousMessages =  Lists.newArrayList(remoteFolder.getMessages(afterDate, earliestDate, null));
                    List<Message> correctedMessages = Lists.newArrayList();
                    localChanges = 0;
                    for (Message remoteMessage : extraneousMessages) {
                        boolean found = false;
                        for (Message message2 : remoteMessages) {
                            if (TextUtils.equals(message2.getUid(), remoteMessage.getUid())) {
                                found = true;
                                break;
                            }
                        }

                        // Counted whether or not the UID is already in remoteMessages, and
                        // subtracted from the additional count below.
                        if (localMessageMap.get(remoteMessage.getUid()) != null) {
                            ++localChanges;
                        }
                        if (!found) {
                            correctedMessages.add(remoteMessage);
                        }
                    }
                    additionalMessages = correctedMessages.toArray(new Message[] {});
                    loadedAdditionalMessageCount = additionalMessages.length - localChanges;
                    beforeDateIncrement = beforeDateIncrement * 2L;
                    retryCount++;
                }
                LogTimber.tag(TAG, account.getId()).v("additionalMessages " + additionalMessages.length);
                if (additionalMessages.length < additionalMessagesNeeded) {
                    LogTimber.tag(TAG, account.getId()).v("expected to find " + additionalMessagesNeeded + " more messages, only got " + additionalMessages.length);
                }

                // Cap = 20 + localChanges. Example: 30 additional messages with 4 local gives a
                // cap of 24, so the last 24 are kept, starting at index 6.
                int loadMoreMaxIncrement = LOAD_MORE_MAX_INCREMENT + localChanges;

                int messagesToKeep = additionalMessages.length;
                if (additionalMessages.length > loadMoreMaxIncrement) {
                    // truncate requested messages to enforce maximum additional requests
                    messagesToKeep = loadMoreMaxIncrement;
                }

                // Messages from the original window come first, followed by the kept tail of the
                // additional messages.
                Message[] combinedMsgArray = new Message[remoteMessages.length + messagesToKeep];

                System.arraycopy(remoteMessages, 0, combinedMsgArray, 0, remoteMessages.length);
                System.arraycopy(additionalMessages, additionalMessages.length - messagesToKeep,
                    combinedMsgArray, remoteMessages.length, messagesToKeep);
                remoteMessages = combinedMsgArray;
                LogTimber.tag(TAG, account.getId()).i("remoteMessages count :" + remoteMessages.length + ", loadMoreMaxIncrement :" + loadMoreMaxIncrement + ", endDate=" + earliestDate + ",localItemCount=" + localChanges);
            }

            // Replaced with the one-day floor, so the delete and sync-state processors never
            // receive 0 from this point on.
            if (earliestDate == 0) {
                earliestDate = 86400000L;
            }

            // The map is rebuilt after the widening loop. The set collects local row ids (getId),
            // which are used below to decide whether an updated message is already in the map.
            Set<Long> messageServerIdSet = Sets.newHashSet();
            localMessageMap.clear();
            // clear local map

            localMessages = messageRepository.getLocalMessagesByTimestamp(account, mailbox, 0);
            for (LocalMessageInfo localMessage : localMessages) {
                if (!TextUtils.isEmpty(localMessage.getServerId())) {
                    localMessageMap.put(localMessage.getServerId(), localMessage);
                }
                messageServerIdSet.add(localMessage.getId());
            }

            logCollector.additionalMessageCount(additionalMessagesNeeded, retryCount);

            // 메일의 전체 폴더 메일에 대한 갯수를 저장함.
            mailboxRepository.updateTotalCount(remoteMessageCount, mailbox.getId());

            // 문제가 되는 아이템을 등록한다.
            messageRepository.collectImapRetryItem(localMessageMap, account.getId(), mailbox.getId());


            if (mailbox.isRootRemoteDrafts()) {
                // Drafts인 경우만, Sent off 폴더 정보를 가져온다.
                long sentMailboxId = mailboxRepository.findMailboxOfType(account.getId(), 4);
                // Only when a mailbox of type 4 exists are extra entries merged, overwriting any
                // entry with the same UID.
                if (sentMailboxId > 0) {
                    localMessages = messageRepository.getLocalMessagesByTimestampAndServerId(account, mailbox, 0);
                    for (LocalMessageInfo localMessage : localMessages) {
                        if (!TextUtils.isEmpty(localMessage.getServerId())) {
                            localMessageMap.put(localMessage.getServerId(), localMessage);
                        }
                    }
                }
            } else {
                // 로컬에서 수정된 메일이 맵에 없으면 추가하고, 있으면 로컬 변경으로 표시한다.
                localMessages = messageRepository.getLocalMessagesInUpdateMessages(account, mailbox);
                for (LocalMessageInfo localMessage : localMessages) {
                    if (!TextUtils.isEmpty(localMessage.getServerId())) {
                        if (!messageServerIdSet.contains(localMessage.getId())) {
                            localMessageMap.put(localMessage.getServerId(), localMessage);
                        } else {
                            LocalMessageInfo m = localMessageMap.get(localMessage.getServerId());
                            if (m != null) {
                                m.setLocalChanged(true);
                            }
                        }
                    }
                }
            }
            List<Message> unsyncedMessages = new ArrayList<>();
            HashMap<String, Message> remoteUidMap = new HashMap<>();

            // Walks from the end, so unsyncedMessages, and therefore the 50-message batches, start
            // with the last entries of the combined array. A message is unsynced when it is
            // outside the init-sync range and is either unknown locally or has getFlagLoaded() ==
            // 0.
            for (int i = remoteMessages.length - 1; i >= 0; i--) {
                Message message = remoteMessages[i];
                remoteUidMap.put(message.getUid(), message);

                LocalMessageInfo localMessage = localMessageMap.get(message.getUid());
                if ((imapIndexRange == null ||  !imapIndexRange.isInitSyncItem(message.getUid())) &&  // if the message isn't init sync range.
                    (localMessage == null || localMessage.getFlagLoaded() == 0)) {
                    unsyncedMessages.add(message);
                }
            }
            // totalCount counts the messages queued for download; newEmail is filled in by the
            // downloader.
            syncResult.totalCount = unsyncedMessages.size();

            if (loadMore && syncResult.totalCount == 0) {
                LogTimber.w("loadMore but no new messages!! mailboxId = %d", mailbox.getId());
            }

            List<MailboxInfo> mailboxReference = null;
            List<CategoryEntity> categoryReference = null;

            // Mailbox and category references are loaded only for Gmail servers; for other servers
            // null is passed on.
            if (ServerType.isGmailServer(account.getServerType())) {
                mailboxReference = getMailboxReference(context, account.getId());
                categoryReference = getCategoryReference(context, account.getId());
            }

            final FocusedInboxManager focusedInboxManager = domainFactory.createFocusedInboxManager(account);
            final FocusedInboxSyncManager syncManager = focusedInboxManager.createSyncManager(mailbox);
            // The session is bracketed by beginSync and endSync (in finally). With nothing to
            // download, progressSync is called so the session still advances.
            syncManager.beginSync();

            try {

                if (syncResult.totalCount > 0) {
                    // 메일들의 Flag와 Envelope에 대한 정보를 가져온다. 이때 LocalMessage가 업데이트 된다.
                    // 너무 많이 가져오는 것을 방지하기 위하여 loop를 이용하여 낮추어 로딩한다.
                    downloadFlagAndEnvelope(mailbox, remoteFolder, syncManager, mailboxReference, unsyncedMessages, localMessageMap, unseenMessages, syncResult, loadMore, inAppEncryption, domainFactory);
                } else {
                    syncManager.progressSync();
                }
            } finally {
                syncManager.endSync();
            }

            // An abort here skips the flag, delete and sync-state steps.
            if (stopSync.isStopSync()) {
                throw new HighPriorityCommandException("Force Abort");
            }

            final int totalCount = syncResult.totalCount;
            final int newCount = syncResult.newEmail;
            logCollector.downSyncNewLog(totalCount, newCount);


            // UPDATE THE STATUS OF ALL MESSAGES - Flag/Meeting Flag 상태 등을 업데이트 한다.
            ImapFlagsProcessor imapFlagsProcessor = new ImapFlagsProcessor(account, mailbox, remoteFolder, null,
                new Range(1, Integer.MAX_VALUE), logCollector, categoryReference,
                messageRepository, stopSync, localMessageMap);
            // The flag processor covers the sequence range 1..Integer.MAX_VALUE against the map.
            // Its label and hierarchy-refresh result feed the next two steps.
            final @NotNull FlagResult flagResult = imapFlagsProcessor.execute();
            LogTimber.tag(TAG, account.getId()).v("[end] update status - messages");

            // 삭제처리를 진행한다.
            ImapDeleteProcessor imapdeleteProcessor = new ImapDeleteProcessor(account, mailbox, remoteUidMap, messageRepository, logCollector);
            // Receives the combined array, the UID map built above and the final earliestDate,
            // after any widening or flooring.
            imapdeleteProcessor.execute(remoteMessages, earliestDate, localMessageMap, flagResult.getCurrentMailboxLabel());

            // Sync state를 관리한다.
            ImapSyncStateProcessor syncStateProcessor = new ImapSyncStateProcessor(account, mailbox, mailboxRepository, messageRepository);
            // Records whether this was a full sync and the date bound actually used.
            syncStateProcessor.execute(fullSync, earliestDate, flagResult.getCurrentMailboxLabel());

            syncResult.refreshFolderHierarchy = flagResult.getRefreshFolderHierarchy();
            // retry is cleared only when every stage finished; if an exception is caught, it keeps
            // its initial value.
            syncResult.retry = false;

        } catch (final MessagingException e) {
            // Type 127 is rethrown so the entry point can show the login-failed notification;
            // other messaging errors are logged and swallowed.
            if (e.getExceptionType() == 127) {
                throw e;
            }
            LogTimber.tag(TAG, account.getId()).wtf(e,"Exception, ");

        } catch (Throwable t) {
            LogTimber.tag(TAG, account.getId()).wtf(t,"Exception, ");
        }

        return syncResult;
    }

    private Store.SyncResult syncFolderChangesViaCondstore(final EmailFullSyncController fullSyncController,
                                               final Folder remoteFolder, final MailboxEntity mailbox, final boolean inAppEncryption, final ImapLogCollector logCollector)throws MessagingException {

        final ArrayList<Long> unseenMessages = new ArrayList<>();
        // Compares the stored sync state with the server's current STATUS; if either is missing,
        // nothing is synced.
        RemoteMailboxInfo localFolderProperty = mailbox.getSyncStateInfo();
        RemoteMailboxInfo remoteFolderProperty = remoteFolder.getStatus();

        final Store.SyncResult syncResult = new Store.SyncResult();
        if (remoteFolderProperty == null || localFolderProperty == null) {
            return syncResult;
        }

        String localHighestModSeq = localFolderProperty.getHighestModSeq();
        String remoteHighestModSeq = remoteFolderProperty.getHighestModSeq();
        String localUidNext = localFolderProperty.getUidNext();
        String remoteUidNext = remoteFolderProperty.getUidNext();
        long earliestDate = 86400000L;

        if (localHighestModSeq == null || remoteHighestModSeq == null) {
            return syncResult;
        }

        // When both HIGHESTMODSEQ and UIDNEXT match, the folder is unchanged. A focused-inbox
        // session is still opened, advanced and closed before returning.
        if (TextUtils.equals(localHighestModSeq, remoteHighestModSeq) && TextUtils.equals(localUidNext, remoteUidNext)) {
            final FocusedInboxManager focusedInboxManager = domainFactory.createFocusedInboxManager(account);
            final FocusedInboxSyncManager syncManager = focusedInboxManager.createSyncManager(mailbox);
            syncManager.beginSync();
            syncManager.progressSync();
            syncManager.endSync();
            return syncResult;
        }

        Message[] remoteMessages;

        // The stored HIGHESTMODSEQ must be numeric; it is parsed before the try block below.
        long localHighestModSeqLong = Long.parseLong(localHighestModSeq);

        final Pair<Long, Long> uids = new Pair<>(1L, Long.MAX_VALUE);
        // Fetches every UID changed since the stored modseq.
        IMAPSyncResult loadResult = remoteFolder.getMessagesByUid(uids, localHighestModSeqLong);
        List<Message> changedItems = loadResult.getChangedItems();
        final MessageRepository messageRepository = domainFactory.getMessageRepository();

        List<MailboxInfo> mailboxReference = null;
        List<CategoryEntity> categoryReference = null;

        final List<LocalMessageInfo> localMessages = messageRepository.getLocalMessagesByTimestamp(account, mailbox, 0);
        final List<Message> unsyncedMessages = Lists.newArrayList();
        // Unlike the date-window path, entries are keyed by server id without filtering out empty
        // ids.
        final Map<String, LocalMessageInfo> dummy = Maps.newHashMap();
        for (LocalMessageInfo localMessage : localMessages) {
            dummy.put(localMessage.getServerId(), localMessage);
        }

        // A changed message is downloaded only when isUnsyncedMessage accepts it and its UID is
        // not already in the map.
        for (Message remoteMessage : changedItems) {
            if (isUnsyncedMessage(fullSyncController, remoteMessage, dummy, localUidNext)) {
                String uid = remoteMessage.getUid();
                if (!dummy.containsKey(uid)) {
                    unsyncedMessages.add(remoteMessage);
                }
            }
        }

        try {
            syncResult.totalCount = unsyncedMessages.size();

            final FocusedInboxManager focusedInboxManager = domainFactory.createFocusedInboxManager(account);
            final FocusedInboxSyncManager syncManager = focusedInboxManager.createSyncManager(mailbox);
            syncManager.beginSync();

            try {

                if (syncResult.totalCount > 0) {
                    downloadFlagAndEnvelope(mailbox, remoteFolder, syncManager, mailboxReference, unsyncedMessages, dummy, unseenMessages, syncResult, false, inAppEncryption, domainFactory);
                } else {
                    syncManager.progressSync();
                }

            } finally {
                syncManager.endSync();
            }

            if (stopSync.isStopSync()) {
                throw new HighPriorityCommandException("Force Abort");
            }

            final int totalCount = syncResult.totalCount;
            final int newCount = syncResult.newEmail;
            logCollector.downSyncNewLog(totalCount, newCount);

            // Only the changed messages are passed to the flag processor, as an explicit array
            // instead of a sequence range.
            Message[] remoteCopiedMessages  = changedItems.toArray(Message[]::new);

            ImapFlagsProcessor imapFlagsProcessor = new ImapFlagsProcessor(account, mailbox, remoteFolder,
                    remoteCopiedMessages, null, logCollector, categoryReference, messageRepository, stopSync, dummy);
            final @NotNull FlagResult flagResult = imapFlagsProcessor.execute();

            syncResult.refreshFolderHierarchy = flagResult.getRefreshFolderHierarchy();
            syncResult.retry = false;

            // Deletions are checked only when UIDNEXT moved or the message count differs; the UID
            // map is then built from a fetch bounded by the one-day floor.
            if (!TextUtils.equals(localUidNext, remoteUidNext) || (localFolderProperty.getMessageCount() != remoteFolderProperty.getMessageCount())) {
                remoteMessages = remoteFolder.getMessages(0, earliestDate, null);

                Map<String, Message> uidMap = Maps.newHashMap();
                for (Message msg : remoteMessages) {
                    uidMap.put(msg.getUid(), msg);
                }

                ImapDeleteProcessor imapdeleteProcessor = new ImapDeleteProcessor(account, mailbox, uidMap, messageRepository, logCollector);
                imapdeleteProcessor.execute(remoteCopiedMessages, earliestDate, dummy, null);
            }

            // Sync state를 관리한다.
            ImapSyncStateProcessor syncStateProcessor = new ImapSyncStateProcessor(account, mailbox, mailboxRepository, messageRepository);
            // Always recorded as a full sync, with the floor date and no label.
            syncStateProcessor.execute(true, earliestDate, null);

            // The stored state is replaced only after every step succeeds; after a caught
            // exception the next run compares against the old state again.
            mailboxRepository.updateSyncState(account.getId(), mailbox.getId(), remoteFolderProperty);

        } catch (final MessagingException e) {
            if (e.getExceptionType() == 127) {
                throw e;
            }
            LogTimber.tag(TAG, account.getId()).wtf(e,"Exception, ");

        } catch (Throwable t) {
            LogTimber.tag(TAG, account.getId()).wtf(t,"Exception, ");
        }
        return syncResult;
    }

    /**
     * A full-sync-capable controller accepts every message. Otherwise a message already in the map
     * is rejected, and the rest are accepted when there is no stored UIDNEXT or when UID ≥
     * UIDNEXT. Example: with UIDNEXT 500, UID 499 is rejected and UID 500 is accepted.
     */
    private boolean isUnsyncedMessage(EmailFullSyncController syncController, Message message,
                                      Map<String, LocalMessageInfo> localMessageMap, String uidNext) {

        if (syncController.canFullSync()) {
            return true;
        }

        String uid = message.getUid();
        if (localMessageMap.containsKey(uid)) {
            return false;
        }

        if (TextUtils.isEmpty(uidNext)) {
            return true;
        }

        return Long.parseLong(uid) >= Long.parseLong(uidNext);
    }

    /**
     * Batch size used when partitioning the unsynced messages in downloadFlagAndEnvelope.
     */
    static final int SYNC_WINDOW_SIZE = 50;

    /**
     * getSyncRange treats a mailbox earliest date at or below this value as unset.
     */
    private static final long QUICK_SYNC_WINDOW_MILLIS = 86400000L;
    private static final long FULL_SYNC_WINDOW_MILLIS = 7 * 24 * 60L * 60L * 1000L;
    // 한번동기화한 폴더를 최대 4 시간 이후에 다시 동기화한다.
    private static final long FULL_SYNC_INTERVAL_MILLIS = 4 * 60L * 60L * 1000L;

    /**
     * Minimum target count for a full sync and the extra amount requested by a load-more.
     */
    private static final int MINIMUM_MESSAGES_TO_SYNC = 10;
    private static final int LOAD_MORE_MIN_INCREMENT = 10;
    /**
     * Base cap on additional messages kept after widening; the number of local matches found in
     * the last pass is added to it.
     */
    private static final int LOAD_MORE_MAX_INCREMENT = 20;
    // 추가 메일이 필요할 때 조회 기간을 처음 늘리는 크기.
    private static final long INITIAL_WINDOW_SIZE_INCREASE = 1 * 24 * 60 * 60L * 1000L;

    private static final long MODSEQ_TRUNCATION_UID_COUNT = 12000L;
    private static final long MODSEQ_TRUNCATION_THRESHOLD = (long) (8 * 500);

    /**
     * Used both to tag temp bodies on the remote folder and to clear them, so both places must
     * pass the same account key.
     */
    public static String createSyncSuffix(long accountKey) {
        return "syncimap_" + accountKey;
    }

    /**
     * 0 (all mail) passes through unchanged. Otherwise the repository adjusts the date. A stored
     * mailbox earliest date later than one day after the epoch wins when it is older: the result
     * is min(stored date, repository date).
     */
    private long getSyncRange(long accountId, final MailboxEntity mailbox, int syncLookBack) {
        long date = getEmailSyncRange(syncLookBack);

        if (date == 0) {
            return date;
        } else {
            date = messageRepository.getSyncRangeInMails(accountId, mailbox.getId(), date);
            if (mailbox.getEarliestDate() <= QUICK_SYNC_WINDOW_MILLIS) {
                return date;
            } else {
                return Math.min(mailbox.getEarliestDate(), date);
            }
        }
    }

    // 아래의 날자는 메일만 해당함.
    private long getEmailSyncRange(int syncLookBack) {
        // Month-based cases use Joda calendar arithmetic; fixed cases use milliseconds. Unknown
        // values fall back to seven days, and 6 yields 0.
        long date = 0;
        switch (syncLookBack) {
            case 1:
                date = System.currentTimeMillis() - 24 * 60L * 60L * 1000L;
                break;
            case 2:
                date = System.currentTimeMillis() - 72 * 60L * 60L * 1000L;
                break;
            case 3:
                date = System.currentTimeMillis() - 7 * 24 * 60L * 60L * 1000L;
                break;
            case 4:
                date = System.currentTimeMillis() - 14 * 24 * 60L * 60L * 1000L;
                break;
            case 5:
                date = DateTime.now().toDateTime().minusMonths(1).getMillis();
                break;
            case 6:
                date = 0;
                break;
            case 10:
                date = DateTime.now().toDateTime().minusMonths(3).getMillis();
                break;
            case 11:
                date = DateTime.now().toDateTime().minusMonths(6).getMillis();
                break;
            default:
                date = System.currentTimeMillis() - 7 * 24 * 60L * 60L * 1000L;
                break;
        }
        return date;
    }

    public List<MailboxInfo> getMailboxReference(final Context context, long accountKey) {
        List<MailboxInfo> mailboxInfos = null;
        LogTimber.tag(TAG, account.getId()).v("Collecting account's mailbox information.");
        // A negative account key returns an empty list without querying the repository.
        if (accountKey < 0) {
            return Collections.emptyList();
        }
        final MailboxRepository mailboxRepository = domainFactory.getMailboxRepository();
        mailboxInfos = mailboxRepository.getMailboxInfoByAccountKey(accountKey);

        return mailboxInfos;
    }

    public List<CategoryEntity> getCategoryReference(final Context context, final long accountId) {
        LogTimber.tag(TAG, account.getId()).v("Collecting account\'s category information.");
        // A negative id returns an empty list without querying the repository.
        if (accountId < 0) {
            return Collections.emptyList();
        }

        final CategoryRepository categoryRepository = domainFactory.getCategoryRepository();
        return categoryRepository.getCategoriesByAccountId(accountId);
    }

    public void downloadFlagAndEnvelope(final MailboxEntity mailbox,
                                         final Folder remoteFolder, final FocusedInboxSyncManager syncManager,
                                         final List<MailboxInfo> mailboxInfos,
                                         final List<Message> unsyncedMessages, final Map<String, LocalMessageInfo> messageMap,
                                         final List<Long> unseenMessages, final Store.SyncResult syncResult,
                                         final boolean loadMore, final boolean inAppEncryption, final DomainFactory domainFactory)
        throws MessagingException {

        // Lists.partition gives consecutive batches of up to 50. Example: 120 messages give
        // batches of 50, 50 and 20.
        List<List<Message>> splitList = Lists.partition(unsyncedMessages, SYNC_WINDOW_SIZE);
        final EmailSyncContext syncContext = new EmailSyncContext(domainFactory, account, syncManager, mailbox, remoteFolder, mailboxInfos, inAppEncryption, false, false, domainFactory.getMessageRepository());

        final ImapEmailSynchronizer emailSynchronizer = new ImapEmailSynchronizer(syncContext);
        // One synchronizer and context serve every batch. Load-more passes 128 instead of 64 as
        // folderLoaded, and completed() runs once after the last batch.
        int folderLoaded = loadMore ? 128 : 64;
        for (List<Message> temp : splitList) {
            emailSynchronizer.processMessages(syncContext, temp, messageMap, unseenMessages, syncResult, false, null, null, folderLoaded);
        }

        emailSynchronizer.completed();
    }

}
