/*
 * Bridges engine requests to protocol-specific mail operations and keeps the timers that wake the
 * sync engine. handleWork takes each work Bundle and checks for a force-stop action first, then a
 * cancel action, and hands every other action to SyncEngineActionHandler. Per-account calls such
 * as validation, folder lists, search, sending, body and header fetch, export, EWS shared folders,
 * Enterprise Vault and OOF load the account, build an operation through OperationFactory and map
 * its status to a return code. Ping requests and their alarm intents are kept in pendingIntents
 * under that list's own lock. onActionChangeSyncMethod turns every account's sync interval into
 * one engine wakeup alarm.
 */
package com.brivirix.hd3.data.service.handler;

import android.accounts.Account;
import android.app.PendingIntent;
import android.app.PendingReceiver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.activesync.ops.EasAutodiscover;
import com.brivirix.hd3.api.activesync.ops.EasMailSender;
import com.brivirix.hd3.api.activesync.ops.EasSettings;
import com.brivirix.hd3.api.activesync.ops.EasValidate;
import com.brivirix.hd3.api.activesync.ops.EasValidateCert;
import com.brivirix.hd3.api.activesync.protocol.request.RequestPing;
import com.brivirix.hd3.api.base.http.keymanager.NxApplicationKeyManager;
import com.brivirix.hd3.api.base.ops.MeetingResponseOperation;
import com.brivirix.hd3.api.base.ops.MessageBodyFetchOperation;
import com.brivirix.hd3.api.base.ops.MessageFetchOperation;
import com.brivirix.hd3.api.base.ops.MessageHeaderFetchOperation;
import com.brivirix.hd3.api.base.ops.MessageItemOperation;
import com.brivirix.hd3.api.base.ops.MessageTotalEstimateSizeOperation;
import com.brivirix.hd3.api.base.ops.SearchDirectoryOperation;
import com.brivirix.hd3.api.base.ops.SearchMessageOperation;
import com.brivirix.hd3.api.base.ops.SendMessageOperation;
import com.brivirix.hd3.api.base.ops.SettingOperation;
import com.brivirix.hd3.api.base.ops.ValidateOperation;
import com.brivirix.hd3.api.ews.model.PermissionFolderInfo;
import com.brivirix.hd3.api.ews.ops.EWSFindEVItems;
import com.brivirix.hd3.api.ews.ops.EWSFindInlineAttachmentItem;
import com.brivirix.hd3.api.ews.ops.EWSPermissions;
import com.brivirix.hd3.api.ews.ops.EWSSharedFolder;
import com.brivirix.hd3.api.ews.ops.EWSValidate;
import com.brivirix.hd3.api.gsuite.handler.GmailFindMessageHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailRfc822SizeHandler;
import com.brivirix.hd3.data.message.ReplaceMessageFromEV;
import com.brivirix.hd3.data.service.SyncHandlerSynchronizer;
import com.brivirix.hd3.data.service.factory.OperationFactory;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.EasIntents;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.entity.OOFContentEntity;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.http.NxCommonRequest;
import com.brivirix.hd3.domain.manager.AlarmType;
import com.brivirix.hd3.domain.manager.AppAlarmManager;
import com.brivirix.hd3.domain.manager.AppChangeNotifier;
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore;
import com.brivirix.hd3.domain.manager.AutoDetectManager;
import com.brivirix.hd3.domain.manager.AutoDetectResult;
import com.brivirix.hd3.domain.manager.DetectType;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.manager.PhotoManager;
import com.brivirix.hd3.domain.manager.SyncCommandManager;
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory;
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointer;
import com.brivirix.hd3.domain.manager.SyncServiceManager;
import com.brivirix.hd3.domain.model.AutoDiscoverItemResult;
import com.brivirix.hd3.domain.model.AutodiscoverParams;
import com.brivirix.hd3.domain.model.EWSSharedFolderInfo;
import com.brivirix.hd3.domain.model.EnterpriseVaultMessageItem;
import com.brivirix.hd3.domain.model.ExchangeMeetingMessage;
import com.brivirix.hd3.domain.model.ExchangeOOFContent;
import com.brivirix.hd3.domain.model.GalResult;
import com.brivirix.hd3.domain.model.IAutodiscoverMethod;
import com.brivirix.hd3.domain.model.MailboxUsage;
import com.brivirix.hd3.domain.model.MeetingResponseRequest;
import com.brivirix.hd3.domain.model.NxFolderPermission;
import com.brivirix.hd3.domain.model.SearchParams;
import com.brivirix.hd3.domain.model.SharingMetadata;
import com.brivirix.hd3.domain.model.SyncKey;
import com.brivirix.hd3.domain.model.SyncProfile;
import com.brivirix.hd3.domain.model.ValidateResult;
import com.brivirix.hd3.domain.model.VirtualMailbox;
import com.brivirix.hd3.domain.model.ews.EWSClassType;
import com.brivirix.hd3.domain.model.message.FindMessageResult;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.ComplianceRepository;
import com.brivirix.hd3.domain.repository.EWSRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.repository.PeakScheduleRepository;
import com.brivirix.hd3.domain.repository.SyncStateRepository;
import com.brivirix.hd3.domain.restriction.NxCompliance;
import com.brivirix.hd3.domain.service.IEmailServiceCallback;
import com.brivirix.hd3.domain.service.IEngineService;
import com.brivirix.hd3.engine.FolderInitHandler;
import com.brivirix.hd3.engine.eas.handler.EasVerifyAccountHandler;
import com.brivirix.hd3.engine.eas.handler.FolderSyncHandler;
import com.brivirix.hd3.engine.gmail.GmailVerifyAccountHandler;
import com.brivirix.nfm.Time;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

/**
 * The handler acts as its own CommandAlarm and UrgencyAction and returns itself for both. It gives
 * out syncHandlerMap as the SendMailAction and SyncComplete, so operations created here report
 * alarms, urgency checks and sync completion back to this object or its synchronizer.
 */
public class SyncEngineServiceHandler implements IEngineService, CommandAlarm,
    EngineInterface, UrgencyAction {
    private static final String TAG = "SyncEngineService";
    /**
     * Used only by engineCheckUp, which sets the checkup alarm 15 × 1000 = 15,000 ms ahead.
     */
    private static final int CHECKUP_TIME_OUT_SECOND = 15;
    /**
     * Static monitor, so loadFolderList and updateFolderList never overlap, even across handler
     * instances.
     */
    private static final Object sVerifyAccountSync = new Object();

    @NotNull
    private final Context context;
    @NotNull
    private final SyncEngineEntryPointFactory entryPointerFactory;
    @NotNull
    private final SyncHandlerSynchronizer syncHandlerMap;
    @NotNull
    private final SyncCommandManager syncCommandManager;
    @NotNull
    private final DomainFactory domainFactory;

    @NotNull
    private final AccountRepository accountRepository;
    @NotNull
    private final MailboxRepository mailboxRepository;
    @NotNull
    private final MessageRepository messageRepository;
    @NotNull
    private final SyncStateRepository syncStateRepository;
    @NotNull
    private final JobWorkerManager jobWorkerManager;
    @NotNull
    private final PeakScheduleRepository peakScheduleRepo;
    @NotNull
    private final EWSRepository ewsRepository;
    @NotNull
    private final NetworkManager networkManager;
    @NotNull
    private final AttachmentDownloadStore attachmentDownloadStore;
    @NotNull
    private final AppChangeNotifier appChangeNotifier;
    @NotNull
    private final ComplianceRepository complianceRepository;

    @NotNull
    private final SyncEngineActionHandler mSyncEngineActionHandler;
    /**
     * Maps attachment id to its running loader. The Processing callbacks in loadAttachment add and
     * remove entries, and nxStopAttachmentLoading uses the map to reach a loader and stop it.
     * Every access synchronizes on the map itself.
     */
    @NotNull
    private final HashMap<Long, AttachmentDownloadStore.LoadAttachment> mAttachmentInProgressMap = new HashMap<>();
    /**
     * Holds at most one running search per account id, shared by searchMessages and
     * onlineSearchEvents. A new search on the same account force-stops whatever operation is
     * stored here. Every access synchronizes on the map.
     */
    @NotNull
    private final HashMap<Long, SearchMessageOperation> mSearchInProgressMap = new HashMap<>();

    /**
     * Message ids whose EWS inline images are being fetched. A second request for the same id
     * returns 123 while the first is still running.
     */
    @NotNull
    private final Set<Long> pendingInlineImages = Sets.newConcurrentHashSet();
    /**
     * Set by the force-stop action and read through isUrgencyStop. Only the AtomicBoolean's value
     * changes; the reference itself is never replaced.
     */
    private volatile AtomicBoolean urgencyStop = new AtomicBoolean(false);

    /**
     * Ping requests paired with their alarm intents. setAlarm adds entries, clearAlarm and
     * stopSync remove single entries, and clearPushWakeup empties the list. Every access is made
     * inside synchronized (pendingIntents).
     */
    private final List<SendMailServiceHandler.PendingRequest> pendingIntents = Lists.newLinkedList();

    /**
     * Keyed by the account string that the callers pass in. Entries are never removed, only
     * flipped between true and false.
     */
    @NotNull
    private final ConcurrentHashMap<String, Boolean> runningSyncThread = new ConcurrentHashMap<>();

    /**
     * Collects every collaborator from the factory. The synchronizer and the action handler are
     * both created with this handler as their engine callback, so they call back into the methods
     * below.
     */
    public SyncEngineServiceHandler(@NotNull DomainFactory domainFactory) {
        this.domainFactory = domainFactory;
        this.accountRepository = domainFactory.getAccountRepository();
        this.mailboxRepository = domainFactory.getMailboxRepository();
        this.messageRepository = domainFactory.getMessageRepository();
        this.syncStateRepository = domainFactory.getSyncStateRepository();
        this.peakScheduleRepo = domainFactory.getPeakScheduleRepository();
        this.jobWorkerManager = domainFactory.getJobWorkerManager();
        this.ewsRepository = domainFactory.getEWSRepository();
        this.networkManager = domainFactory.getNetworkManager();
        this.context = domainFactory.getContext();
        this.entryPointerFactory = domainFactory.getSyncEngineEntryPointFactory();
        this.appChangeNotifier = domainFactory.getAppChangeNotifier();
        this.complianceRepository = domainFactory.getComplianceRepository();
        this.attachmentDownloadStore = domainFactory.getAttachmentDownloadStore();

        syncHandlerMap = new SyncHandlerSynchronizer(context, this, domainFactory);
        mSyncEngineActionHandler = new SyncEngineActionHandler(context, this, domainFactory);
        syncCommandManager = domainFactory.getSyncCommandManager();
    }

    public void onStartRunningSync(@NotNull String acct) {
        runningSyncThread.put(acct, true);
    }

    public void onEndRunningSync(@NotNull String acct) {
        runningSyncThread.put(acct, false);
    }

    /**
     * An account that never started a sync has no entry yet, so the null from the map is reported
     * as not running rather than unboxed.
     */
    public boolean isRunningSync(@NotNull String acct) {
        Boolean running = runningSyncThread.get(acct);
        if (running == null) {
            return false;
        }
        return running;
    }

    @Override
    public synchronized void modifyPing(@NotNull final AccountEntity account, final boolean fcmPush) {
        syncHandlerMap.modifyPing(account, fcmPush);
    }

    /**
     * On the force-stop action it raises the urgency flag before stopping, so operations that poll
     * isUrgencyStop can see it. It then calls stopSync with all set to true, where the key -1 is
     * never compared. Returning true tells handleWork that the bundle is consumed.
     */
    private boolean killEngineIfNeed(Bundle bundle, String action) {
        if (TextUtils.equals(EasIntents.Action.SERVICE_FORCE_STOP, action)) {
            urgencyStop(true);
            stopSync(-1L, true);
            return true;
        }

        return false;
    }

    /**
     * The cancel action counts as consumed even when EXTRA_CANCEL_KEY is missing. In that case the
     * default -1 means no stopSync call is made, but the action still never reaches the action
     * handler.
     */
    private boolean stopSyncIfNeed(Bundle bundle, String action) {
        if (TextUtils.equals(EasIntents.Action.CANCEL_SYNC_INTENT_ACTION, action)) {
            final long key = bundle.getLong("EXTRA_CANCEL_KEY", -1L);
            if (key != -1) {
                stopSync(key, false);
            }
            return true;
        }

        return false;
    }

    /**
     * The order matters: force stop is checked before cancel, and only other actions are
     * dispatched. A null bundle is treated as a plain foreground wakeup and only logged.
     */
    public void handleWork(final Bundle bundle) {

        if (bundle == null) {
            LogTimber.tag(TAG).i("engineForegroundWakeup called");
            return;
        }

        final String action = bundle.getString("EXTRA_ACTION");

        if (killEngineIfNeed(bundle, action)) {
            LogTimber.debugLog("kill engine");
            return;
        }

        if (stopSyncIfNeed(bundle, action)) {
            LogTimber.debugLog("stop sync %s", action);
            return;
        }

        // A RuntimeException from any action is logged and swallowed so the worker keeps running.
        // The one exception is the cursor-window failure, which ends the process below.
        try {
            mSyncEngineActionHandler.handleMessage(bundle, action);
        } catch(RuntimeException e ){
            e.printStackTrace();
            String errText =  e.getMessage();
            LogTimber.tag(TAG).wtf(e, " Runtime Error (handleMessage - " + bundle + "), Error :" + errText);
            // The process is killed when the binder cursor window could not be created.

            if (!TextUtils.isEmpty(errText) && errText.contains("Cursor window could not be created from binder") ) {
                LogTimber.tag(TAG).i("SyncEngineService", "Forced shutdown, killing process");
                System.exit(-1);
            }

        }
    }

    @Override
    public ValidateResult validate(final String emailAddress, final HostAuthEntity hostAuth, final long tmpAccountId) {
        LogTimber.tag(TAG, tmpAccountId).d("IEmailService.validate");

        AccountEntity account = accountRepository.createEmptyAccount();
        account.setProtocolType(AccountProtocolType.INSTANCE.getProtocolType(hostAuth.getProtocol()));
        account.setHostAuthRecv(hostAuth);
        account.setId(tmpAccountId);
        
        OperationFactory factory = OperationFactory.createFactory(context, account);
        ValidateOperation validator = factory.createValidate(this, domainFactory);
        ValidateResult result = validator.validate(emailAddress, tmpAccountId);
        if (result != null) {
            String payloadPhotoData = result.getPhotoData();
            PhotoManager photoManager = domainFactory.getPhotoManager();
            // A Base64 photo in the result is replaced by a stored photo key. The result then
            // carries either a key or, when no temp address was set, its original photo data.
            if (!TextUtils.isEmpty(payloadPhotoData)) {
                String cachePhotoFile = hostAuth.getTempEmailAddress();
                if (!TextUtils.isEmpty(cachePhotoFile)) {
                    // The photo is stored only when a temp address is set, using that address as
                    // the key. The cached photo is cleared either way.
                    String photoKey = photoManager.updateAccountPhoto(cachePhotoFile, Base64.decode(payloadPhotoData, Base64.DEFAULT), true);
                    result.setPhotoKey(photoKey);
                    result.setPhotoData(null);
                }
                photoManager.clearCachePhoto(hostAuth.getTempEmailAddress());
            }
            return result;
        }
        return null;
    }

    /**
     * Verifies an existing account over EAS and then pulls its folder list, all under
     * sVerifyAccountSync. It returns 65654 when the account is missing or its sync key is not the
     * initial one. The verify code is returned unchanged when it is non-zero, 65666 is returned
     * when anything throws, and otherwise the folder sync result is returned. Pending sync is
     * queued only for a final code of 0. For example, verify returns 0 and folder sync returns 0,
     * so syncPending runs and 0 is returned.
     */
    public int loadFolderList(final long accountId) {
        synchronized (sVerifyAccountSync) {
            LogTimber.tag(TAG, accountId).d("IEmailService.loadFolderList: %d", accountId);
            int errorCode = 65654;
            // Check that account exists
            AccountEntity account = accountRepository.getAccount(accountId);
            if (account == null) {
                LogTimber.tag(TAG, accountId).w("updateFolderList has bad account key");
                return errorCode;
            }

            if (!SyncKey.isInitialSyncKey(account.getSyncKey())) {
                LogTimber.tag(TAG, accountId).w("Account SyncKey should be 0 in updateFolderList");
                return errorCode;
            }

            // The system Account always uses the Exchange account manager type, whatever the
            // entity's protocol.
            Account acct = new Account(account.getEmailAddress(), AccountProtocolType.getExchangeAccountManagerType());

            try {
                EasVerifyAccountHandler verifyAccount = new EasVerifyAccountHandler(context, account, this, domainFactory);
                errorCode = verifyAccount.perform();
                if (errorCode != 0) {
                    LogTimber.tag(TAG, accountId).w("updateFolderList has failed %d", errorCode);
                    return errorCode;
                }
                FolderSyncHandler folderSync = new FolderSyncHandler(context, account, this, domainFactory);
                errorCode = folderSync.doFolderSync();

            } catch (Exception e) {
                e.printStackTrace();
                errorCode = 65666;
            } finally {
                // Runs after the early return for a failed verify too, but the code is non-zero
                // then, so no pending sync is queued.
                if (errorCode == 0) {
                    SyncEngineEntryPointer pointer = entryPointerFactory.create(accountId, acct);
                    pointer.syncPending();
                }
            }
            return errorCode;
        }
    }

    /**
     * Completes first-time setup of an account. It requires an existing account with the initial
     * sync key, flag bit 0x10 set and a non-personal protocol. A non-initial sync key also clears
     * the incomplete account before returning. Verification is chosen by protocol, and types that
     * are neither Exchange nor Gmail go straight to folder sync.
     */
    @Override
    public void updateFolderList(final long accountId) {
        synchronized (sVerifyAccountSync) {
            LogTimber.tag(TAG, accountId).d("IEmailService.updateFolderList: %d", accountId);
            // Check that account exists
            AccountEntity account = accountRepository.getAccount(accountId);
            if (account == null) {
                LogTimber.tag(TAG, accountId).w("updateFolderList has bad account key");
                return;
            }
            if (!SyncKey.isInitialSyncKey(account.getSyncKey())) {
                LogTimber.tag(TAG, accountId).w("Account SyncKey should be 0 in updateFolderList");
                accountRepository.clearIncompleteAccount(accountId);
                return;
            }

            // Only accounts with bit 0x10 set in their flags continue; any other flag value
            // returns with no change.
            if ((account.getFlags() & 0x10) == 0) {
                LogTimber.tag(TAG, accountId).w("Account Flag should be incomplete in updateFolderList");
                return;
            }

            if (account.isPersonalProtocolType()) {
                LogTimber.tag(TAG, accountId).w("updateFolderList has bad account type (personal)");
                return;
            }

            Account acct = new Account(account.getEmailAddress(), AccountProtocolType.getExchangeAccountManagerType());
            int errorCode = 0;
            try {
                // A failed verify returns from inside the try, so the finally block below sees a
                // non-zero errorCode and skips all follow-up work.
                if (account.isExchangeProtocolType()) {
                    EasVerifyAccountHandler verifyAccount = new EasVerifyAccountHandler(context, account, this, domainFactory);
                    errorCode = verifyAccount.perform();
                    if (errorCode != 0) {
                        LogTimber.tag(TAG, accountId).w("updateFolderList has failed %d", errorCode);
                        return;
                    }

                } else if (account.isGmailProtocolType()) {
                    GmailVerifyAccountHandler verifyAccount = new GmailVerifyAccountHandler(context, account, this, domainFactory);
                    errorCode = verifyAccount.perform();
                    if (errorCode != 0) {
                        LogTimber.tag(TAG, accountId).w("[Gmail] updateFolderList has failed %d", errorCode);
                        return;
                    }
                }

                FolderSyncHandler folderSync = new FolderSyncHandler(context, account, this, domainFactory);
                errorCode = folderSync.doFolderSync();

            } finally {
                // Follow-up for a code of 0. Accounts with a sync interval other than -1 (manual)
                // get their first sync items requested. Manual accounts only resume chat sync.
                // Both then queue pending sync and notify listeners that the mailbox list changed.
                if (errorCode == 0) {
                    if (account.getSyncInterval() != -1) {
                        SyncServiceManager serviceManager = domainFactory.getSyncServiceManager();
                        serviceManager.requestFirstSyncItems(account, true);
                    } else {
                        // enable chat sync
                        JobWorkerManager jobWorkerManager = domainFactory.getJobWorkerManager();
                        jobWorkerManager.resumeChat(true);
                    }
                    SyncEngineEntryPointer pointer = entryPointerFactory.create(accountId, acct);
                    pointer.syncPending();

                    appChangeNotifier.notifyMailboxListChange(accountId);
                }
            }
        }
    }

    /**
     * Only logs the flags; nothing is stored or applied.
     */
    public void setLogging(final int flags) {
        LogTimber.tag(TAG).d("IEmailService.setLogging: %d", flags);

    }

    /**
     * The download itself is run by AttachmentDownloadStore, and its status is forwarded to the
     * callback's loadAttachmentStatus. The Processing hooks only record the running loader so
     * nxStopAttachmentLoading can find and stop it by attachment id.
     */
    @Override
    public void loadAttachment(final IEmailServiceCallback cb,
                               final long attachmentId,
                               final boolean background) {
        attachmentDownloadStore.loadAttachment(attachmentId, this, background
                , cb::loadAttachmentStatus
                , new AttachmentDownloadStore.Processing() {
                @Override
                public boolean beginProcessing(long attachmentId, AttachmentDownloadStore.LoadAttachment callback) {
                    LogTimber.tag(TAG).d("IEmailService.loadAttachment: %d, %b", attachmentId, background);
                    synchronized (mAttachmentInProgressMap) {
                        mAttachmentInProgressMap.put(attachmentId, callback);
                        return true;
                    }
                }

                @Override
                public boolean endProcessing(long attachmentId) {

                    synchronized (mAttachmentInProgressMap) {
                        if (mAttachmentInProgressMap.containsKey(attachmentId)) {
                            mAttachmentInProgressMap.remove(attachmentId);
                            return false;
                        }
                        return true;
                    }
                }
            });
    }

    /**
     * Resolves the account from the message's own account key, not from mailboxId, which is only
     * logged. The request takes the message's mailbox key and a new empty ExchangeMeetingMessage.
     * A missing message or account gives false.
     */
    public boolean sendMeetingResponse(final long mailboxId, final long messageId, final int response) {
        LogTimber.tag(TAG).d("IEmailService.sendMeetingResponse: %d, %d, %d", mailboxId, messageId, response);
        MessageEntity message = messageRepository.getViewMessage(messageId);
        if (message == null) {
            LogTimber.tag(TAG).d("Failed to found message %d, %d", mailboxId, messageId);
            return false;
        }

        AccountEntity account = accountRepository.getAccount(message.getAccountKey());

        if (account == null) {
            LogTimber.tag(TAG).d("Failed to found account %d, %d", mailboxId, messageId);
            return false;
        }

        MeetingResponseRequest req = new MeetingResponseRequest(message.getMailboxKey(), messageId, response, new ExchangeMeetingMessage());
        OperationFactory factory = OperationFactory.createFactory(context, account);
        MeetingResponseOperation returnToSender = factory.createMeetingResponder(this, domainFactory);
        boolean result = returnToSender.sendMeetingResponse(req);
        LogTimber.tag(TAG).d("IEmailService.sendMeetingResponse: result = %b", result);
        return result;
    }

    @Override
    public int searchMessages(final long accountId, final SearchParams searchParams, final long destMailboxId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.searchMessages. %d", destMailboxId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag(TAG, accountId).w("searchMessages has bad account key");
            return 0;
        }

        ComplianceRepository complianceRepository = domainFactory.getComplianceRepository();
        NxCompliance compliance = complianceRepository.restoreCompliance(account);
        if (!compliance.isAllowEmailSync()) {
            LogTimber.tag(TAG, accountId).w("searchMessages function don't execute due to allowEmailSync(false)");
            return 0;
        }

        // Any search already running for this account is stopped before the filter is checked, so
        // a request with an empty filter still cancels the previous search.
        synchronized (mSearchInProgressMap) {
            SearchMessageOperation operation = mSearchInProgressMap.get(accountId);
            if (operation != null) {
                LogTimber.tag(TAG, accountId).w("searchMessages abort previous query.");
                operation.forceStop();
            }

            if (TextUtils.isEmpty(searchParams.mFilter)) {
                LogTimber.tag(TAG, accountId).w("searchMessages query text is empty.");
                return 0;
            }
        }

        MailboxEntity srcMailbox = null;
        long mailboxId = searchParams.getMailboxId();
        // A source mailbox is loaded only for a real mailbox id with entire-mailbox search off.
        // For virtual mailboxes or whole-account searches the factory gets null.
        if (!VirtualMailbox.isVirtualMailbox(mailboxId) && !searchParams.getEntireMailbox()) {
            srcMailbox = mailboxRepository.getMailbox(mailboxId);
        }

        OperationFactory factory = OperationFactory.createFactoryWithMailbox(context, account, srcMailbox);
        SearchMessageOperation operation = factory.createSearchMessage(this, domainFactory);
        if (operation == null) {
            return 0;
        }

        // Registered only for the duration of the search, so a later call can force-stop it. The
        // finally block drops the entry whether searchMailbox returns or throws.
        synchronized (mSearchInProgressMap) {
            mSearchInProgressMap.put(accountId, operation);
        }

        try {
            return operation.searchMailbox(searchParams, destMailboxId);
        } finally {
            synchronized (mSearchInProgressMap) {
                mSearchInProgressMap.remove(accountId);
            }
        }
    }

    /**
     * Same flow as searchMessages, but it builds an online event search. Because both share
     * mSearchInProgressMap, an event search and a message search on the same account stop each
     * other.
     */
    public int onlineSearchEvents(long accountId, SearchParams searchParams, long destMailboxId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.searchMessages. %d", destMailboxId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag(TAG, accountId).w("searchMessages has bad account key");
            return 0;
        }

        ComplianceRepository complianceRepository = this.complianceRepository;
        NxCompliance compliance = complianceRepository.restoreCompliance(account);
        if (!compliance.isAllowEmailSync()) {
            LogTimber.tag(TAG, accountId).w("searchMessages function don't execute due to allowEmailSync(false)");
            return 0;
        }

        synchronized (mSearchInProgressMap) {
            SearchMessageOperation operation = mSearchInProgressMap.get(accountId);
            if (operation != null) {
                LogTimber.tag(TAG, accountId).w("searchMessages abort previous query.");
                operation.forceStop();
            }

            if (TextUtils.isEmpty(searchParams.mFilter)) {
                LogTimber.tag(TAG, accountId).w("searchMessages query text is empty.");
                return 0;
            }
        }

        MailboxEntity srcMailbox = null;
        long mailboxId = searchParams.getMailboxId();
        if (!VirtualMailbox.isVirtualMailbox(mailboxId) && !searchParams.getEntireMailbox()) {
            srcMailbox = mailboxRepository.getMailbox(mailboxId);
        }

        OperationFactory factory = OperationFactory.createFactoryWithMailbox(context, account, srcMailbox);
        SearchMessageOperation operation = factory.createOnlineSearchEvent(this, domainFactory);
        if (operation == null) {
            return 0;
        }

        synchronized (mSearchInProgressMap) {
            mSearchInProgressMap.put(accountId, operation);
        }

        try {
            return operation.searchMailbox(searchParams, destMailboxId);
        } finally {
            synchronized (mSearchInProgressMap) {
                mSearchInProgressMap.remove(accountId);
            }
        }
    }

    @Override
    public void sendMail(final long accountId) {
        String emailAddress = accountRepository.getAccountEmail(accountId);
        LogTimber.tag(TAG, accountId).d("IEmailService.sendMail");

        if (TextUtils.isEmpty(emailAddress)) {
            return;
        }

        jobWorkerManager.getSyncJobCreator()
                .syncOutboxImmediately(context, new Account(emailAddress, AccountProtocolType.getExchangeAccountManagerType()));
    }

    @Override
    public void nxScheduleSendMail(long accountId, long messageId) throws MessagingException {
        throw NPDebug.shouldNotBeHere();
    }

    @Override
    public void nxSendMail(final long accountId, final long messageId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxSendMail: %d, %d", accountId, messageId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag(TAG).w("Account must be exist!!");
            return;
        }
        // mailbox type 4: outbox
        MailboxEntity outbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 4);
        if (outbox == null) {
            LogTimber.tag(TAG).w("Outbox must be exist!!");
            return;
        }

        // Locking on EasMailSender.class means at most one send through this block runs at a time,
        // across all handler instances.
        synchronized (EasMailSender.class) {
            OperationFactory factory = OperationFactory.createFactory(context, account);
            SendMessageOperation mailSender =  factory.createSendMessage(outbox, this, null, domainFactory);
            mailSender.sendMail(messageId, true);
        }
    }

    /**
     * Returns 0 when the factory yields no device-password operation, and otherwise the GET result
     * for the given recovery password.
     */
    public int nxRecoveryPassword(final long accountId, final String recoveryPassword) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxRecoveryPassword: %d", accountId);
        AccountEntity account = accountRepository.getAccount(accountId);

        OperationFactory factory = OperationFactory.createFactory(context, account);
        EasSettings settings = factory.createDevicePassword(this, domainFactory);
        if (settings == null) {
            return 0;
        }
        return settings.doDevicePassword(SettingOperation.Method.GET, recoveryPassword);
    }

    /**
     * Returns null when no user-information operation exists or when anything throws while
     * building or running it.
     */
    public Bundle nxGetUserInformation(final long accountId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxGetUserInformation: %d", accountId);
        AccountEntity account = accountRepository.getAccount(accountId);

        OperationFactory factory = OperationFactory.createFactory(context, account);
        try {
            SettingOperation settings = factory.createUserInformation(this, domainFactory);
            if (settings == null) {
                return null;
            }
            return settings.doUserInformation(SettingOperation.Method.GET, null);
        } catch (Exception e) {
            LogTimber.wtf(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 61 for a missing account, 0 when no device-information operation exists, and
     * otherwise the SET result for desiredState.
     */
    public int nxEnableOutboundSMS(final long accountId, final boolean desiredState) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxEnableOutboundSMS: %b", desiredState);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag(TAG, accountId).i("Account not found.");
            return 61;
        }

        OperationFactory factory = OperationFactory.createFactory(context, account);
        EasSettings settings = factory.createDeviceInformation(this, domainFactory);
        if (settings == null) {
            return 0;
        }

        int ret = settings.doDeviceInformation(SettingOperation.Method.SET, desiredState);
        return ret;
    }

    @Override
    public int nxEmptyFolderContents(long accountId, long mailboxId, boolean includeSubFolders) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxEmptyFolderContents: %d, %d, %b", accountId, mailboxId, includeSubFolders);
        final AccountEntity account = accountRepository.getAccount(accountId);
        final int res = internalEmptyFolderContents(context, account, mailboxId, includeSubFolders);
        if (res == 1) {
            return -1;
        } else {
            return res;
        }
    }

    @Override
    public int nxMarkAllAsRead(long accountId, long mailboxId) {
        LogTimber.tag(TAG, accountId).d("ImapService.nxMarkAllAsRead: %d, %d", accountId, mailboxId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) return 14;
        return internalMarkAllAsRead(account, mailboxId);
    }

    private int internalMarkAllAsRead(final AccountEntity account,
                                      final long mailboxId) {
        if (account == null) {
            LogTimber.tag(TAG).w("internalMarkAllAsRead: could not load account");
            return 65654;
        }

        OperationFactory factory = OperationFactory.createFactory(context, account);
        MessageItemOperation ops =  factory.createMessageItemOperation(this, domainFactory);
        if (ops == null) {
            return 65632;
        }

        return ops.markAllAsRead(mailboxId);
    }

    /**
     * Returns 65654 for a null account, 65632 when no message-item operation exists, and otherwise
     * the operation's emptyFolderContents status. The log prints -1 as the id when the account is
     * null.
     */
    private int internalEmptyFolderContents(Context context,
                                            final AccountEntity account,
                                            final long mailboxId,
                                            final boolean includeSubFolders) {
        LogTimber.tag(TAG).i("internalEmptyFolderContents: %d, %d, %b", (account == null) ? -1L : account.getId(), mailboxId, includeSubFolders);

        if (account == null) {
            LogTimber.tag(TAG).w("internalEmptyFolderContents: could not load account");
            return 65654;
        }

        OperationFactory factory = OperationFactory.createFactory(context, account);
        MessageItemOperation ops =  factory.createMessageItemOperation(this, domainFactory);
        if (ops == null) {
            return 65632;
        }
        return ops.emptyFolderContents(mailboxId, includeSubFolders);
    }

    /**
     * Resets the client key manager with the given key.
     */
    public void nxNotifyClientCertificate(final String clientKey) {
        NxApplicationKeyManager.reset(clientKey);
    }

    public Bundle nxValidateCerts(final long accountId, final String[] certificateChain, final String[] certificate, final boolean checkCRL) {
        final AccountEntity account = accountRepository.getAccount(accountId);
        return internalValidateCerts(context, account, certificateChain, certificate, checkCRL);
    }

    /**
     * Checks run in this order: account present, certificate array non-null, network connected.
     * Each failure returns a new Bundle holding only nx_error_code (65654, 65632, then 65568).
     * Otherwise the result comes from EasValidateCert.run unchanged.
     */
    private Bundle internalValidateCerts(final Context context,
                                         final AccountEntity account,
                                         final String[] certificateChain,
                                         final String[] certificate,
                                         final boolean checkCRL) {
        if (account == null) {
            LogTimber.tag(TAG).w("onActionResumeDirectPush: could not load account");
            final Bundle resultBundle = new Bundle();
            resultBundle.putInt("nx_error_code", 65654);
            return resultBundle;
        }

        if (certificate == null) {
            final Bundle resultBundle = new Bundle();
            resultBundle.putInt("nx_error_code", 65632);
            return resultBundle;
        }

        if (!networkManager.getNetworkConnected()) {
            final Bundle resultBundle = new Bundle();
            resultBundle.putInt("nx_error_code", 65568);
            return resultBundle;
        }

        EasValidateCert validateCert = new EasValidateCert(context, account, this, domainFactory);
        return validateCert.run(certificateChain, certificate, checkCRL);
    }

    /**
     * Does nothing.
     */
    public void nxReloadResource() {

    }

    /**
     * Returns null for a missing account, and otherwise the version string reported by
     * EasValidate.
     */
    public String nxGetServerSupportedEasVersion(final long accountId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxGetServerSupportedEasVersion");
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return null;
        }

        return new EasValidate(context, account, this, domainFactory).getServerSupportedEasVersion();
    }

    /**
     * Returns 61 for a missing account. As in nxEmptyFolderContents, an internal status of 1 is
     * turned into -1 and other values pass through.
     */
    public int nxMoveAlways(final long accountId, final long mailboxToId, final long messageId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxMoveAlways: %d, %d, %d", accountId, mailboxToId, messageId);

        final AccountEntity account = accountRepository.getAccount(accountId);

        if (account == null) return 61;

        final int res = internalMoveAlways(context, account, mailboxToId, messageId);
        if (res == 1) {
            return -1;
        } else {
            return res;
        }
    }

    private int internalMoveAlways(final Context context,
                                   final AccountEntity account,
                                   final long mailboxToId,
                                   final long messageId) {
        LogTimber.tag(TAG).d("internalMoveAlways: %d, %d, %b", (account == null) ? -1L : account.getId(), mailboxToId, messageId);

        if (account == null) {
            LogTimber.tag(TAG).d("internalMoveAlways: could not load account");
            return 65654;
        }

        OperationFactory factory = OperationFactory.createFactory(context, account);
        MessageItemOperation ops =  factory.createMessageItemOperation(this, domainFactory);
        return ops.moveAlways(mailboxToId, messageId);
    }

    @Override
    public boolean nxGetMessageHeader(final long accountId, final long messageId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxGetMessageHeader: %d, %d", accountId, messageId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return false;
        } else {
            return internalGetMessageHeader(context, account, messageId);
        }
    }

    /**
     * Fetches the message header through its own mailbox. It is true only for a status of 0, and
     * false for a missing message, missing mailbox or missing fetch operation. The EWS
     * inline-image and Enterprise Vault paths call it first to obtain a server message id.
     */
    private boolean internalGetMessageHeader(Context context,
                                             AccountEntity account,
                                             long messageId) {
        final MessageEntity message = messageRepository.getViewMessage(messageId);
        if (message == null) return false;

        MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) return false;

        OperationFactory factory = OperationFactory.createFactoryWithMailbox(context, account, mailbox);
        MessageHeaderFetchOperation fetchHandler = factory.createMessageHeaderFetch(this, mailbox, domainFactory);
        if (fetchHandler == null) return false;

        int statusCode = fetchHandler.performSync(message);
        if (statusCode == 0) return true;

        return false;
    }

    @Override
    public IFile nxExportEmail(final long accountId, final long messageId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxExportEmail: %d, %d", accountId, messageId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return null;
        } else {
            return internalExportEmail(context, account, messageId);
        }
    }

    /**
     * Fetches the full message and returns it as the encrypted file. It returns null for a missing
     * message, a missing mailbox without fallback, a missing fetch operation, a non-zero fetch
     * status or a failed copy.
     */
    private IFile internalExportEmail(Context context,
                                      AccountEntity account,
                                      long messageId) {

        MessageEntity message = messageRepository.getViewMessage(messageId);
        if (message == null) {
            LogTimber.w("[export email] email not found : " + messageId);
            return null;
        }

        MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) {
            // Only Gmail accounts fall back to the All Mail folder when the message's mailbox row
            // is missing; other protocols give null at once.
            if (account.isGmailProtocolType()) {
                // mailbox type 27: all mail
                mailbox = mailboxRepository.getMailboxByAccountIdAndType(account.getId(), 27);
                if (mailbox == null) {
                    LogTimber.w("[export email] mailbox not found : " + messageId + ", mailboxKey=" + message.getMailboxKey());
                    return  null;
                } else {
                    LogTimber.w("[export email] mailbox not found : " + messageId + ", serverId:" + message.getServerId());
                }
            } else {
                LogTimber.w("[export email] mailbox not found : " + messageId);
                return null;
            }
        }

        OperationFactory factory = OperationFactory.createFactoryWithMailbox(context, account, mailbox);
        MessageFetchOperation fetchHandler = factory.createMessageFetchOperation(this, mailbox, domainFactory);
        if (fetchHandler == null) return null;

        int statusCode = fetchHandler.performSync(message);
        if (statusCode == 0) {

            IFile file = fetchHandler.getFile();
            IFile encryptFile = fetchHandler.getEncryptFile();

            // The fetched file is copied into the encrypted file once, then the plain file is
            // deleted in finally, even when the copy failed. After a failed copy the encrypted file
            // is removed and null is returned.
            if (!encryptFile.exists()) {
                BufferedInputStream in = null;
                BufferedOutputStream out = null;
                try {
                    in = file.newBufferedInputStream();
                    out = encryptFile.newBufferedOutputStream();
                    IOUtils.copy(in, out);
                    out.flush();
                } catch (Exception e) {
                    LogTimber.wtf(e);
                    e.printStackTrace();
                    IOUtils.closeQuietly(out);
                    encryptFile.delete();
                    return null;
                } finally {
                    IOUtils.closeQuietly(in);
                    IOUtils.closeQuietly(out);
                    file.delete();
                    file = encryptFile;
                }
            }
            else {
                file = encryptFile;
            }
            return file;
        }

        return null;
    }

    // no support batch fetch body
    public List<Long> nxBatchFetchBody(final long accountId, final List<Long> messageIds) {
        return Collections.emptyList();
    }

    public boolean nxFetchBody(final long accountId, final long messageId, final boolean useFullSync) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxFetchBody: %d, %d, %b", accountId, messageId, useFullSync);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return false;
        } else {
            return internalFetchBody(context, account, messageId, useFullSync);
        }
    }

    /**
     * The body is fetched through the message's own mailbox, and useFullSync is passed to the
     * operation. It is true only for a status of 0; a missing message, mailbox or operation gives
     * false.
     */
    private boolean internalFetchBody(Context context, AccountEntity account, long messageId, boolean useFullSync) {
        MessageEntity message = messageRepository.getViewMessage(messageId);
        if (message == null) {
            LogTimber.tag(TAG).w("Fetch Body failed (message = null)");
            return false;
        }

        MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) {
            LogTimber.tag(TAG).w("Fetch Body failed (mailbox = null)");
            return false;
        }

        OperationFactory factory = OperationFactory.createFactoryWithMailbox(context, account, mailbox);
        MessageBodyFetchOperation fetchHandler = factory.createBodyFetchOperation(this, mailbox, domainFactory);
        if (fetchHandler == null) {
            return false;
        }

        int result =  fetchHandler.performSync(message, useFullSync);
        LogTimber.tag(TAG).i("Fetch Body Status = %d", result);
        return result == 0;
    }

    @Override
    public AutoDiscoverItemResult nxAutoDiscover(final AutodiscoverParams params) {
        LogTimber.tag(TAG).d("IEmailService.nxAutoDiscover: %s", params);
        AutoDiscoverItemResult result = new EasAutodiscover(context, this, params, domainFactory).doAutodiscover();
        if (result != null) {
            if (result.getErrorCode() == -1) {
                return result;
            }
        }

        AutoDetectManager detectManager = domainFactory.createAutoDetectManager(DetectType.Eas);
        AutoDetectResult detectResult = detectManager.findServer(params.getEmailAddress());
        if (detectResult != null && !TextUtils.isEmpty(detectResult.getServerUrl()) && IAutodiscoverMethod.isExchange(detectResult.getServerType())) {
            HostAuthEntity hostAuth = domainFactory.getHostAuthRepository().createEmptyHostAuth();
            hostAuth.setAddress(detectResult.getServerUrl());
            hostAuth.setPort(443);
            hostAuth.setFlags(5);
            hostAuth.setProtocol("eas");
            result = new AutoDiscoverItemResult(-1, null, null, hostAuth);
        }

        if (result != null) {
            return result;
        }

        return null;
    }

    @Override
    public Bundle nxEwsValidate(final long accountId, final String ewsUrl, final boolean trustAllCert) {
        LogTimber.tag(TAG).d("IEmailService.nxEwsValidate: %d, %s", accountId, ewsUrl);
        AccountEntity account = accountRepository.getAccount(accountId);
        EWSValidate validator =  new EWSValidate(context, account, this, domainFactory);
        return validator.validate(ewsUrl, trustAllCert);
    }

    /**
     * mailboxKind selects one EWS folder class: 1 email, 2 appointment, 3 contacts, 4 tasks and 5
     * notes. Any other value throws. The legacy flag lists public folders; otherwise shared
     * folders are listed with no sharer address. Both paths then run the same permission filter
     * with resetAll set to true.
     */
    public Bundle nxEwsBrowseSharedFolderList(final long accountId, final int mailboxKind,
                                              final boolean fetchLegacyList) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxEwsBrowseSharedFolderList, %d, %b", mailboxKind,
            fetchLegacyList);
        AccountEntity account = accountRepository.getAccount(accountId);
        EWSSharedFolder support = new EWSSharedFolder(context, account, this, domainFactory);
        List<EWSSharedFolderInfo> sharedFolders;

        final EWSClassType allowClassType;
        switch (mailboxKind) {
            case 1:
                allowClassType = EWSClassType.IPFEmail;
                break;
            case 2:
                allowClassType = EWSClassType.IPFAppointment;
                break;
            case 3:
                allowClassType = EWSClassType.IPFContacts;
                break;
            case 4:
                allowClassType = EWSClassType.IPFTasks;
                break;
            case 5:
                allowClassType = EWSClassType.IPFNotes;
                break;
            default:
                throw NPDebug.shouldNotBeHere();
        }

        if (fetchLegacyList) {
            sharedFolders = support.getPublicFolders(Sets.newHashSet(allowClassType));
        } else {
            sharedFolders = support.getFolders(Sets.newHashSet(allowClassType), false, null);
        }

        return internalGetSharedCalendarFolders(context, accountId, allowClassType, sharedFolders, true, mailboxKind);
    }

    /**
     * Used for every folder kind, not only calendars. With a null or empty list the bundle holds
     * only nx_error_code -1. Otherwise each folder's id and public flag go to the permission
     * lookup, and the repository filter picks the folders to keep. For example, three folders in
     * and one kept gives a count of 1, a list of one and error code -1.
     */
    private Bundle internalGetSharedCalendarFolders(final Context context, final long accountId,
                                                    final EWSClassType classType, final List<EWSSharedFolderInfo> newFolders,
                                                    final boolean resetAll, final int mailboxKind) {
        final Bundle bundle = new Bundle();
        AccountEntity account = accountRepository.getAccount(accountId);

        if (newFolders != null && !newFolders.isEmpty()) {
            List<PermissionFolderInfo> folderInfos = new ArrayList<>();

            for (EWSSharedFolderInfo item : newFolders) {
                folderInfos.add(new PermissionFolderInfo(item.getFolderId(), item.isPublicFolder()));
            }

            HashMap<EWSSharedFolderInfo.FolderId, NxFolderPermission> foldersPermission = new EWSPermissions(
                    context, account, classType, this, domainFactory).get(folderInfos);
            ArrayList<EWSSharedFolderInfo> found = ewsRepository.filterValidateSharedFolders(
                    account, newFolders, foldersPermission, mailboxKind, resetAll,
                    false, false);

            // The count is written even when zero, but the folder list only when at least one
            // folder survived.
            bundle.putInt("nx_bundle_folder_count", found.size());

            if (!found.isEmpty()) {
                bundle.putParcelableArrayList("nx_bundle_shared_folders", found);
                LogTimber.tag(TAG, accountId).d("found %d folder(s)", found.size());
            }
        }

        bundle.putInt("nx_error_code", -1);
        LogTimber.tag(TAG, accountId).i("shared/public calendar folder search done.");
        return bundle;
    }

    /**
     * Lists the calendar folders shared by the given address and filters them as appointment
     * folders. Kind 2 matches the appointment entry in nxEwsBrowseSharedFolderList.
     */
    public Bundle nxEwsUpdateSharedCalendarFolderListWithSharer(final long accountId, final String email) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxEwsUpdateSharedCalendarFolderListWithSharer: %s", email);
        AccountEntity account = accountRepository.getAccount(accountId);
        EWSSharedFolder support = new EWSSharedFolder(context, account, this, domainFactory);
        List<EWSSharedFolderInfo> newFolders = support.getFolders(EWSClassType.SHARED_CALENDAR_FOLDERS, false, email);
        return internalGetSharedCalendarFolders(context, accountId, EWSClassType.IPFAppointment,
                newFolders, true, 2);
    }

    /**
     * Fetches the folder named in the invitation, using the initiator's address and name. Unlike
     * the other callers it passes resetAll as false to the repository filter.
     */
    public Bundle nxEwsAcceptSharingInvitation(long accountId, @NotNull final SharingMetadata metadata) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxEwsAcceptSharingInvitation: %s", metadata.toString());
        AccountEntity account = accountRepository.getAccount(accountId);


        EWSSharedFolder support = new EWSSharedFolder(context, account, this, domainFactory);
        List<EWSSharedFolderInfo> newFolders = support.getFolders(EWSClassType.SHARED_CALENDAR_FOLDERS,
            metadata.getInitiatorSmtpAddress(), metadata.getInitiatorName(),
            metadata.getInvitationFolderId());

        return internalGetSharedCalendarFolders(context, accountId, EWSClassType.IPFAppointment,
                newFolders, false, 2);
    }

    /**
     * Adds another user's mailbox under the owner account. An empty address, or an address that
     * already belongs to an account, gives error 6. A new entity with protocol type 2 is passed to
     * the shared-folder hierarchy sync with its host auth.
     */
    public Bundle nxEwsAddShareMailbox(long accountId, @NotNull final String sharerEmailAddress) {
        final Bundle resultBundle = new Bundle();
        if (sharerEmailAddress == null || TextUtils.isEmpty(sharerEmailAddress)) {
            resultBundle.putInt("nx_error_code", 6);
            return resultBundle;
        }

        LogTimber.tag(TAG, accountId).d("IEmailService.nxEwsAddShareMailbox: %s", sharerEmailAddress);

        // owner account
        final AccountEntity account = accountRepository.getAccount(accountId);
        // account of the shared mailbox to add
        AccountEntity deligatedAccount = accountRepository.getAccount(sharerEmailAddress);

        if (deligatedAccount != null) {
            resultBundle.putInt("nx_error_code", 6);
            return resultBundle;
        }

        deligatedAccount = accountRepository.createEmptyAccount();
        deligatedAccount.setEmailAddress(sharerEmailAddress);
        deligatedAccount.setProtocolType(2);

        SyncServiceManager syncServiceManager = domainFactory.getSyncServiceManager();

        FolderInitHandler initHandler = new FolderInitHandler(context, this, domainFactory, null);
        int errorCode = new EWSSharedFolder(context, account, this, domainFactory).syncFolderHierarchy(
                EWSClassType.ALL_SHARED_FOLDERS, account, deligatedAccount,
                accountRepository.getOrCreateHostAuthRecv(deligatedAccount), initHandler);

        // On success the account is read back by address, and sync starts only when that finds it;
        // the bundle says -1 either way. Codes 65696, 65697 and 65698 map to 124, 125 and 126, and
        // any other code maps to 0.
        if (errorCode == 0) {
            deligatedAccount = accountRepository.getAccount(sharerEmailAddress);
            if (deligatedAccount != null) {
                syncServiceManager.requestFirstSyncItems(deligatedAccount, false);
                pendingAllSyncFolder(deligatedAccount, false, true);
            }
            resultBundle.putInt("nx_error_code", -1);
        } else if (errorCode == 65696) {
            resultBundle.putInt("nx_error_code", 124);
        } else if (errorCode == 65697) {
            resultBundle.putInt("nx_error_code", 125);
        } else if (errorCode == 65698) {
            resultBundle.putInt("nx_error_code", 126);
        } else {
            resultBundle.putInt("nx_error_code", 0);
        }

        return resultBundle;
    }

    /**
     * Force mode skips the roaming check, so nxEwsAddShareMailbox queues sync even when the
     * account is set to sync manually while roaming.
     */
    private void pendingAllSyncFolder(AccountEntity accountEntity, boolean accountSync, boolean isForceMode) {
        if (!isForceMode && networkManager.isManualSyncWhenRoaming(accountEntity)) {
            LogTimber.tag(TAG).i("pendingAllSyncFolder should not be executed in roaming...");
            return;
        }

        SyncEngineEntryPointFactory factory = domainFactory.getSyncEngineEntryPointFactory();
        SyncEngineEntryPointer pointer = factory.create(accountEntity);
        pointer.syncPending(accountSync);
    }

    /**
     * Runs a full sync only when the account is not limited to manual sync while roaming and has
     * auto sync on. changePollingMode calls it when a polling interval has run out.
     */
    private void syncAllSyncFolder(AccountEntity accountEntity) {
        if (networkManager.isManualSyncWhenRoaming(accountEntity)) {
            LogTimber.tag(TAG, accountEntity.getId()).i("syncAllSyncFolders should not be executed in roaming...");
            return;
        }

        if (!syncCommandManager.isAutoSync(accountEntity)) {
            LogTimber.tag(TAG, accountEntity.getId()).i("syncAllSyncFolders should not be executed in autosync disabled...");
            return;
        }

        SyncEngineEntryPointFactory factory = domainFactory.getSyncEngineEntryPointFactory();
        SyncEngineEntryPointer pointer = factory.create(accountEntity);
        pointer.startAllSync(-1, false, null);
    }

    /**
     * Returns false when the account or its message-item operation is missing. Otherwise the
     * result of addMessageIfFindMessage for the given message id is returned.
     */
    public boolean findMessage(final long accountId, @NotNull final String messageId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.findMessage:  %d, %s", accountId, messageId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return false;
        }
        OperationFactory factory = OperationFactory.createFactory(context, account);
        MessageItemOperation ops = factory.createMessageItemOperation(this, domainFactory);
        if (ops == null) {
            return false;
        }

        boolean res = ops.addMessageIfFindMessage(accountId, messageId);
        return res;
    }

    /**
     * Returns 61 for a missing account or message. Any EWS URL check result other than -1 is
     * returned as is. When the message has no server id yet, the header is fetched first, and a
     * failed fetch gives 121. Otherwise the inline-image fetch decides the result.
     */
    public int nxEwsFetchInlineImage(long accountId, long messageId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxEwsFetchInlineImage:  %d, %d", accountId, messageId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return 61;
        }
        MessageEntity message = messageRepository.getMessage(messageId);
        if (message == null) {
            return 61; // MessageId is invalid
        }

        final int res = ewsRepository.validateEWSUrlIfNeed(account, this);
        if (res != -1) {
            return res;
        }

        if (TextUtils.isEmpty(message.getServerMessageId())) {
            final boolean result = internalGetMessageHeader(context, account, messageId);
            if (!result) {
                return 121;
            }
        }

        final int result = internalFetchEwsInlineAttachments(context, account, messageId);
        return result;
    }

    /**
     * The id is added before the try and removed in finally, so every exit, including the 61
     * returns and exceptions, frees the message for a later call. Status 0 from the finder becomes
     * -1, and any other status becomes 122.
     */
    private int internalFetchEwsInlineAttachments(Context context, AccountEntity account, long messageId) {
        if (pendingInlineImages.contains(messageId)) {
            return 123;
        }

        int status;
        pendingInlineImages.add(messageId);
        try {
            final EWSFindInlineAttachmentItem finder = new EWSFindInlineAttachmentItem(context, account, this, domainFactory);

            final MessageEntity message = messageRepository.getMessage(messageId);
            if (message == null) {
                return 61;
            }

            final MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
            if (mailbox == null) {
                return 61;
            }

            status = finder.execute(message, mailbox);
            if (status == 0) {
                return -1;
            }
            return 122;
        } finally {
            pendingInlineImages.remove(messageId);
        }
    }

    /**
     * Returns -1 when the account or the estimate operation is missing. getCommandAlarm returns
     * this handler, so the operation reports alarms here.
     */
    public long getServerTotalMessageCount(long accountId) {
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account != null) {
            OperationFactory factory = OperationFactory.createFactory(context, account);
            MessageTotalEstimateSizeOperation ops = factory.createMessageTotalEstimateSizeOperation(getCommandAlarm(), domainFactory);
            if (ops != null) {
                return ops.fetchTotalEstimateSize();
            }
        }
        return -1;
    }

    /**
     * Logs the call and always returns null.
     */
    public MailboxUsage retrieveMailboxUsages(long accountId) {
        LogTimber.wtf("Unsupport quota, accountId = " + accountId);
        return null;
    }

    @Override
    public boolean existsByMessageId(long messageId) {
        return true;
    }

    @Override
    public GalResult searchDirectory(final AccountEntity account,
                                     final String searchTerms,
                                     final int galOffset,
                                     int pageSize,
                                     final boolean photo) {
        if (account == null) {
            return null;
        }

        GalResult galResult;
        try {
            OperationFactory factory = OperationFactory.createFactory(context, account);
            final SearchDirectoryOperation search = factory.createGALSearch(this, domainFactory, null);
            galResult = search.search(searchTerms, galOffset, pageSize, photo);
        } catch (Exception e) {
            LogTimber.e(e);
            galResult = null;
        }

        return galResult;
    }


    @Override
    public Integer updateRFC822Sizes(AccountEntity account, int batchSize, @NotNull final Function2<Integer, Integer, Boolean> accountProgress) {
        if (account == null) {
            LogTimber.tag("updateRFC822Sizes").i("Failed to load account");
            return null;
        }

        if (!account.isGmailProtocolType()) {
            return null;
        }

        GmailRfc822SizeHandler gmailHandler = new GmailRfc822SizeHandler(domainFactory.getContext(), account, CommandAlarm.noAlarm, domainFactory);
        return gmailHandler.updateRFC822Sizes(accountProgress);
    }

    @Override
    public FindMessageResult findEmailByMessageId(long accountId, @NotNull String messageId) {
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag("FindMessageResult", accountId).i("Failed to load account %d", accountId);
            return null;
        }

        if (!account.isGmailProtocolType()) {
            return null;
        }

        GmailFindMessageHandler gmailHandler = new GmailFindMessageHandler(domainFactory.getContext(), account, CommandAlarm.noAlarm, domainFactory);
        return gmailHandler.findEmail(messageId);
    }

    /**
     * Returns 61 for a missing account or message. Any EWS URL check result other than -1 is
     * returned as is. An account without an Enterprise Vault URL gives 117. When there is no
     * server id, the header is fetched first, and a failed fetch gives 114.
     */
    public int nxEnterpriseVaultShortcut(long accountId, long messageId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxEnterpriseVaultShortcut:  %d, %d", accountId, messageId);
        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            return 61;
        }
        MessageEntity message = messageRepository.getMessage(messageId);
        if (message == null) {
            return 61;
        }
        final int res = ewsRepository.validateEWSUrlIfNeed(account, this);
        if (res != -1) {
            return res;
        }

        if (TextUtils.isEmpty(account.getEvUrl())) {
            return 117;
        }

        if (TextUtils.isEmpty(message.getServerMessageId())) {
            final boolean result = internalGetMessageHeader(context, account, messageId);
            if (!result) {
                return 114;
            }
        }

        final int result = internalGetEMLFromEnterpriseVault(context, account, messageId);
        return result;
    }

    /**
     * Returns 61 for a missing message or mailbox and 115 when the vault has no matching item. An
     * item found is written over the local message by its archive and saveset ids: success gives
     * -1 and a failed update gives 116.
     */
    private int internalGetEMLFromEnterpriseVault(Context context, AccountEntity account, long messageId) {
        final EWSFindEVItems finder = new EWSFindEVItems(context, account, this, domainFactory);
        final MessageEntity message = messageRepository.getMessage(messageId);
        if (message == null) {
            return 61; // MessageId is invalid
        }

        final MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) {
            return 61; // mailboxId is invalid
        }

        EnterpriseVaultMessageItem evItem = finder.getMessage(message, mailbox);
        if (evItem != null) {
            final ReplaceMessageFromEV ev = new ReplaceMessageFromEV(context, account, domainFactory);
            if (ev.update(messageId, evItem.getArchiveId(), evItem.getSavesetId())) {
                return -1;
            }

            return 116;
        }

        return 115;
    }

    /**
     * The protocol version string is parsed as a number, and 2.5 is used when it is null or does
     * not parse. Versions of 12.0 and up give 1066081, lower ones 1064961. For example, "14.1"
     * gives 1066081 and "abc" falls back to 2.5 and gives 1064961.
     */
    public int getCapabilities(AccountEntity acct) {
        LogTimber.tag(TAG).v("IEmailService.getCapabilities");
        String protocolVersion = acct.getProtocolVersion();
        Double protocolVersionDouble = 2.5;
        if (protocolVersion != null) {
            try {
                protocolVersionDouble = Double.parseDouble(protocolVersion);
            } catch (NumberFormatException nfe) {
                protocolVersionDouble = 2.5;
            }
        }

        if (protocolVersionDouble >= 14.0) {
            return 1066081;
        } else if (protocolVersionDouble >= 12.0) {
            return 1066081;
        }
        return  1064961;
    }

    /**
     * Only logs the address.
     */
    public void serviceUpdated(final String emailAddress) {
        LogTimber.tag(TAG).d("IEmailService.serviceUpdated: %s", emailAddress);
    }

    @Override
    public void nxStopAttachmentLoading(final long attachmentId) {
        synchronized (mAttachmentInProgressMap) {
            final AttachmentDownloadStore.LoadAttachment
                operation =  mAttachmentInProgressMap.get(attachmentId);
            if (operation != null) {
                LogTimber.tag(TAG).d("IEmailService.nxStopAttachmentLoading: %d", attachmentId);
                operation.stop();
                mAttachmentInProgressMap.remove(attachmentId);
            }
        }
    }

    @Override
    public boolean nxSendMeetingResponse(final int type,
                                         final long mailboxId,
                                         final long meetingMessageId,
                                         final long messageId,
                                         final int response,
                                         final ExchangeMeetingMessage message) {
        LogTimber.tag(TAG).d("IEmailService.nxSendMeetingResponse: %d, %d, %d, %d, %d", type, mailboxId, meetingMessageId, messageId, response);
        MeetingResponseRequest req = new MeetingResponseRequest(type, mailboxId, meetingMessageId, messageId, response, message);

        MessageEntity exchangeMessage = messageRepository.getMessage(meetingMessageId);
        if (exchangeMessage == null) {
            return false;
        }

        AccountEntity account = accountRepository.getAccount(exchangeMessage.getAccountKey());
        if (account == null) {
            return false;
        }

        OperationFactory factory = OperationFactory.createFactory(context, account);
        MeetingResponseOperation returnToSender = factory.createMeetingResponder(this, domainFactory);
        boolean result = returnToSender.sendMeetingResponse(req);
        return result;
    }

    @Override
    public boolean importMessages(final long accountId, final long destMailboxId, File file) {
        LogTimber.tag(TAG, accountId).d("IEmailService.importMessages - Not supported");
        return false;
    }

    @Deprecated
    public void startSync(final long mailboxId, final boolean userRequest, final int deltaMessageCount) {
        // deprecated
    }

    @Deprecated
    public void stopSync(final long mailboxId) {
        // deprecated
    }

    @Deprecated
    public void loadMore(final long messageId) {
        // deprecated
    }

    /**
     * Returns false with no action, like renameFolder and deleteFolder.
     */
    @Deprecated
    public boolean createFolder(final long accountId, final String mailboxName) {
        return false;
    }

    @Deprecated
    public boolean deleteFolder(final long accountId, final String folderName) {
        return false;
    }

    @Deprecated
    public boolean renameFolder(final long accountId, final String oldName,
                                final String newName) {
        return false;
    }

    @Deprecated
    public void hostChanged(final long accountId) {
        // deprecated
    }

    @Override
    public void nxRequestSyncPending(long accountId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxRequestSyncPending");

        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            Log.d(TAG, "nxRequestSyncPending failed, account is null, accountId=" + accountId);
            return;
        }
        SyncEngineEntryPointFactory factory = domainFactory.getSyncEngineEntryPointFactory();
        SyncEngineEntryPointer pointer = factory.create(account);
        pointer.syncPending(null, 1);
    }

    /**
     * The order is: kill the engine, remove the account record, remove its system account, then
     * restart the entry pointer created from the removed entity. Returns false only when the
     * account is missing.
     */
    public boolean nxRemoveAccount(long accountId) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxRemoveAccount");

        AccountEntity account = accountRepository.getAccount(accountId);
        if (account == null) {
            LogTimber.tag(TAG).d("nxRemoveAccount failed, account is null, accountId=" + accountId);
            return false;
        }

        jobWorkerManager.killEngine();
        accountRepository.removeAccount(account, "");
        Account ac = account.createSystemAccount();
        syncStateRepository.removeSystemAccount(ac);
        SyncEngineEntryPointFactory factory = domainFactory.getSyncEngineEntryPointFactory();
        SyncEngineEntryPointer pointer = factory.create(account);
        pointer.restart();
        return true;
    }

    @Override
    public int nxSetOOF(long accountId, OOFContentEntity data) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxSetOOF");
        AccountEntity account = accountRepository.getAccount(accountId);
        OperationFactory factory = OperationFactory.createFactory(context, account);
        SettingOperation deviceSettings = factory.createOOFSettings(this, domainFactory);
        if (deviceSettings != null) {
            Pair<Integer, OOFContentEntity> settingResult = deviceSettings.doOOF(SettingOperation.Method.SET, data);
            if (settingResult == null) {
                return 0;
            } else {
                return settingResult.getFirst();
            }
        }
        return 0;
    }

    @Override
    public Pair<Integer, ExchangeOOFContent> nxGetOOF(long accountId, boolean html) {
        LogTimber.tag(TAG, accountId).d("IEmailService.nxGetOOF: %b", html);
        AccountEntity account = accountRepository.getAccount(accountId);
        ExchangeOOFContent data = new ExchangeOOFContent();
        data.setInternalBodyType(html ? 2 : 1);
        data.setExternalBodyType(html ? 2 : 1);

        OperationFactory factory = OperationFactory.createFactory(context, account);
        SettingOperation deviceSettings = factory.createOOFSettings(this, domainFactory);
        if (deviceSettings != null) {
            Pair<Integer, OOFContentEntity> result = deviceSettings.doOOF(SettingOperation.Method.GET, data);
            if (result == null || result.getSecond() == null) {
                return null;
            } else {
                return new Pair(result.getFirst(), new ExchangeOOFContent(result.getSecond()));
            }
        }
        return null;
    }

    /**
     * Only RequestPing objects are tracked; other requests return without any alarm. A request
     * that is already tracked is left as it is, so its alarm is not moved.
     */
    public void setAlarm(long key, final NxCommonRequest request, long delayMs) {
        synchronized (pendingIntents) {

            // Only ping requests are tracked
            if (!((Object) request instanceof RequestPing)) {
                return;
            }

            SendMailServiceHandler.PendingRequest data = findPendingIntents(request);
            if (data == null) {
                data = new SendMailServiceHandler.PendingRequest();

                // The key goes both into the extras and into the data Uri, so the intents of
                // different keys differ. For example, key 42 gives the data Uri "key42".
                final Bundle extras = new Bundle();
                extras.putLong("key", key);

                final PendingIntent intent = new PendingIntent(PendingReceiver.MailboxAlarm);
                intent.putExtra(extras);
                intent.setData(Uri.parse("key" + key));

                data.setIntent(intent);
                data.setKey(key);
                data.setRequest(request);
                pendingIntents.add(data);

                AppAlarmManager manager = domainFactory.getAlarmManager();
                if ((Object) request instanceof RequestPing) {
                    // Pings get an exact RtcWakeUp alarm at now plus delayMs.
                    manager.setExactAlarm(AlarmType.RtcWakeUp, System.currentTimeMillis() + delayMs, data.getIntent());
                } else {
                    manager.setAlarm(AlarmType.RtcWakeUp, System.currentTimeMillis() + delayMs, data.getIntent());
                }
            }
        }
    }

    /**
     * Matches by reference, not equals, so only the same request object is found. Callers hold the
     * pendingIntents lock while the list is scanned.
     */
    private SendMailServiceHandler.PendingRequest findPendingIntents(final NxCommonRequest request) {
        for (SendMailServiceHandler.PendingRequest pendingRequest : pendingIntents) {
            if (pendingRequest.getRequest() == request) {
                return pendingRequest;
            }
        }

        return null;
    }

    /**
     * Cancels the alarm of a tracked request and drops the entry. An untracked request is a no-op.
     */
    public void clearAlarm(final NxCommonRequest request) {
        synchronized (pendingIntents) {
            SendMailServiceHandler.PendingRequest data = findPendingIntents(request);
            if (data != null) {
                // Cancel the alarm that will fire
                AppAlarmManager manager = domainFactory.getAlarmManager();
                if (data.getIntent() != null) {
                    manager.cancel(data.getIntent());
                }
                pendingIntents.remove(data);
            }
        }
    }

    /**
     * Handles the first entry whose key equals key, or the first non-null entry when all is true.
     * A request that is still running is stopped. The entry's alarm is cancelled and the entry
     * removed, then the loop breaks, so at most one entry is handled per call and the list is not
     * iterated after the removal.
     */
    public void stopSync(final long key, final boolean all) {
        synchronized (pendingIntents) {
            AppAlarmManager manager = domainFactory.getAlarmManager();

            for (SendMailServiceHandler.PendingRequest item : pendingIntents) {
                if (item == null) {
                    continue;
                }

                Long targetKey = item.getKey();
                // targetKey is unboxed for the comparison, so a null key never matches unless all
                // is true.
                if (item != null && (all || (targetKey != null && targetKey == key))) {
                    NxCommonRequest req = item.getRequest();
                    if (req != null) {
                        try {
                            if (!req.isStop()) {
                                LogTimber.tag(TAG).v("Disconnect zombies socket," + ((Object) req).toString());
                                req.stop();
                                // Only for a single-key stop of a ping, it polls up to 20 times at
                                // 200 ms, a total of 4 s, until the ping reports stopped, then
                                // calls stopPingIfSleep. The pendingIntents lock is held during
                                // the wait, so setAlarm and clearAlarm block meanwhile.
                                if (all == false) {
                                    if ((Object) req instanceof RequestPing) {
                                        LogTimber.tag(TAG).i("Disconnect zombies ping socket");
                                        RequestPing reqPing = (RequestPing) (Object) req;
                                        long acctId = reqPing.getAccountKey();
                                        for (int i = 0; i < 20; ++i) {
                                            try {
                                                Thread.sleep(200);
                                            } catch (InterruptedException e) {
                                                // We don't care about this.
                                            }
                                            if (syncHandlerMap.waitStoppedPing(acctId)) {
                                                break;
                                            }
                                        }
                                        syncHandlerMap.stopPingIfSleep(context, acctId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (item.getIntent() != null) {
                        // Cancel the alarm that will fire
                        manager.cancel(item.getIntent());
                    }
                    pendingIntents.remove(item);
                    break;
                }

            }
        }
    }

    /**
     * Does nothing, as does releasePushWakeLock.
     */
    public void acquirePushWakeLock(long accountId) {
    }

    public void releasePushWakeLock(long accountId) {
    }

    @Override
    public boolean isUrgencyStop() {
        return urgencyStop.get();
    }

    @Override
    public void urgencyStop(boolean stop) {
        urgencyStop.getAndSet(stop);
    }

    @NotNull
    @Override
    public SendMailAction getSendMailAction() {
        return syncHandlerMap;
    }

    @NotNull
    @Override
    public SyncComplete getSyncComplete() {
        return syncHandlerMap;
    }

    @NotNull
    @Override
    public UrgencyAction getUrgencyAction() {
        return this;
    }

    @NotNull
    @Override
    public CommandAlarm getCommandAlarm() {
        return this;
    }

    @Override
    public void delayRequestPing(@NotNull AccountEntity account, boolean delay) {
        syncHandlerMap.delayRequestPing(account, delay);
    }

    @Override
    public void delayRequestPing(@NotNull AccountEntity account, long delay) {
        syncHandlerMap.delayRequestPing(context, account, delay);
    }

    @Override
    public void onSyncStarted(@NotNull AccountEntity account) {
        Account acct = new Account(
                account.getEmailAddress(),
                AccountProtocolType.getExchangeAccountManagerType());

        syncHandlerMap.startSync(acct, account);
    }

    @Override
    public void onSyncCompleted(@NotNull AccountEntity account) {
        syncHandlerMap.syncComplete(account);
    }

    @Override
    public void cancelAccountWakeup(@NotNull AccountEntity account) {
        syncHandlerMap.cancelAccountWakeup(context,
                new Account(account.getEmailAddress(), AccountProtocolType.getExchangeAccountManagerType()));
    }

    // sync interval -2: push, -3: peak schedule, -1: manual
    private static String getSyncModeDescription(int interval) {
        if (interval == -2) {
            return "push mode";
        } else if (interval == -3) {
            return "peak mode";
        } else if (interval == -1) {
            return "manual mode";
        } else {
            return "polling mode (" + interval + " min)";
        }
    }

    /**
     * Reads the interval that the peak schedule currently sets for the account. Push (-2) keeps
     * the ping, delaying it when forced, and returns the profile's wakeup interval. Any other
     * interval cancels the ping first. Never (-1) returns the wakeup interval, and a positive
     * value is handled as polling.
     */
    private int changePeakMode(AccountEntity acct, boolean forcePushMode) {
        SyncProfile syncProfile = new SyncProfile(peakScheduleRepo, acct.getId());
        int newInterval = syncProfile.getCurrentSyncInterval();

        if (newInterval == -2) {
            if (forcePushMode) {
                syncHandlerMap.delayRequestPing(acct, true);
            }
            LogTimber.tag(TAG).i("Peak schedule [push]");
            return syncProfile.getWakeupInterval();
        }

        syncHandlerMap.cancelPing(acct.getId());

        if (newInterval == -1) {
            LogTimber.tag(TAG).i("Peak schedule [Never]");
            return syncProfile.getWakeupInterval();
        } else {
            return changePollingMode(acct, newInterval, "Peak [Polling]");
        }
    }

    /**
     * The interval is in minutes and the result in seconds. When the full interval has passed, or
     * the stored trigger time lies in the future, a full sync starts now and the trigger time is
     * reset. Otherwise the remaining seconds are returned. For 15 min that is 900 s: 600,000 ms
     * elapsed returns 900 - 600 = 300, while 1,000,000 ms elapsed syncs and returns 900.
     */
    private int changePollingMode(AccountEntity acct, int syncInterval, String syncModeDescription) {
        long currentTimeMillis = System.currentTimeMillis();
        int morePollingInterval = syncInterval * 60;
        long lastWakeupTriggerTime = acct.getLastWakeupTriggerTime();
        long elapsedTimeMillis = currentTimeMillis - lastWakeupTriggerTime;

        if (elapsedTimeMillis >= (morePollingInterval * 1000L) || elapsedTimeMillis < 0) {
            syncAllSyncFolder(acct);
            LogTimber.tag(TAG, acct.getId()).i(syncModeDescription + " start.");
            lastWakeupTriggerTime = System.currentTimeMillis();
        } else {
            // Integer division drops partial seconds, so 600,999 ms elapsed still counts as 600 s.
            morePollingInterval -= (currentTimeMillis - lastWakeupTriggerTime) / 1000;
        }

        // Written in both branches; in the not-yet branch the stored value is unchanged.
        accountRepository.updateLastWakeupTriggerTime(lastWakeupTriggerTime, acct.getId());
        Time lastSyncTime = new Time();
        lastSyncTime.set(lastWakeupTriggerTime);
        LogTimber.tag(TAG, acct.getId()).i(syncModeDescription + " last wake time:" + lastSyncTime.format2445() +
                ", interval:" + syncInterval);

        return morePollingInterval;
    }

    /**
     * Returns seconds until this account next needs an engine wakeup, or -1 when it needs none.
     * The -1 case covers a null account, push (-2), manual (-1) and any other non-positive value.
     * Peak (-3) and polling (positive) compute a real interval.
     */
    private int changeSyncMethod(final AccountEntity acct, final boolean forecPush) {
        if (acct == null) return -1;

        int syncInterval = acct.getSyncInterval();
        if (EasConstants.LOGI) Log.i(TAG, acct.getEmailAddress() + " is " + getSyncModeDescription(syncInterval));

        if (syncInterval == -3) {
            return changePeakMode(acct, forecPush);

        } else if (syncInterval > 0) {
            return changePollingMode(acct, syncInterval, "[Polling]");

        } else if (syncInterval == -2) {
            if (forecPush) {
                syncHandlerMap.delayRequestPing(acct, true);
            }

            return -1;
        }

        return -1;
    }

    @Override
    public void onActionChangeSyncMethod(boolean isForcePush) {
        List<AccountEntity> accounts = accountRepository.getAccounts();
        int minimumInterval = -1;

        for (AccountEntity account : accounts) {
            // protocol type 1: personal account
            if (account.getProtocolType() == 1) {
                continue;
            }

            int interval = changeSyncMethod(account, isForcePush);
            if (minimumInterval == -1) {
                minimumInterval = interval;
            }
            if (interval == -1) continue;
            minimumInterval = Math.min(interval, minimumInterval);
        }

        if (minimumInterval > 0) {
            LogTimber.tag("Schedule").i("Next schedule time : %d sec after", minimumInterval);
            scheduleEngineWakeup(minimumInterval);
        } else {
            cancelEngineWakeup();
        }
    }

    @Override
    public void cancelEngineWakeup() {
        LogTimber.tag(TAG).v("cancelEngineWakeup invoked...");
        PendingIntent intent = new PendingIntent(PendingReceiver.SyncEngine, EasIntents.Action.TRIGGER_WAKEUP);
        AppAlarmManager am = domainFactory.getAlarmManager();
        am.cancel(intent);
    }

    /**
     * Non-positive intervals are ignored. Any existing wakeup is cancelled before the new
     * RtcWakeUp alarm is set seconds × 1000 ms from now. The log divides by 60, so 300 s shows as
     * 5.
     */
    private void scheduleEngineWakeup(int interval_in_seconds) {
        if (interval_in_seconds <= 0) {
            LogTimber.tag(TAG).w("scheduleEngineWakeup not invoked - intervalMin:" + interval_in_seconds);
            return;
        }

        LogTimber.tag(TAG).v("scheduleEngineWakeup invoked - intervalMin:" + interval_in_seconds / 60);
        PendingIntent intent = new PendingIntent(PendingReceiver.SyncEngine, EasIntents.Action.TRIGGER_WAKEUP);
        AppAlarmManager manager = domainFactory.getAlarmManager();
        manager.cancel(intent);
        manager.setAlarm(AlarmType.RtcWakeUp, System.currentTimeMillis() + (interval_in_seconds * 1000), intent);
    }

    @Override
    public void restartPingIfNeed() {
        syncHandlerMap.restartPingIfNeed();
    }

    @Override
    public boolean cancelAllPushWakeup() {
        List<AccountEntity> accounts = accountRepository.getAccounts();
        boolean canceled = false;

        for (AccountEntity account : accounts) {
            if (account.getProtocolType() == 1) {
                continue;
            }

            if (account.getSyncInterval() == -2
                || account.getSyncInterval() == -3) {
                canceled = true;
                syncHandlerMap.cancelAccountWakeup(context, account.createSystemAccount());
            }
        }
        return canceled;
    }

    /**
     * Replaces any pending checkup alarm with one that fires 15 s from now. Any failure is only
     * printed.
     */
    public void engineCheckUp() {
        LogTimber.v("checkUp invoked");
        try {
            AppAlarmManager manager = domainFactory.getAlarmManager();
            final PendingIntent intent = new PendingIntent(PendingReceiver.SyncEngine, EasIntents.Action.TRIGGER_CHECKUP);
            manager.cancel(intent);
            manager.setAlarm(AlarmType.RtcWakeUp, System.currentTimeMillis() + (1000 * CHECKUP_TIME_OUT_SECOND), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearPushWakeup(boolean checkUpIfNeed) {
        final boolean result = cancelAllPushWakeup();

        syncHandlerMap.stopAll();

        synchronized (pendingIntents) {
            AppAlarmManager manager = domainFactory.getAlarmManager();
            for (SendMailServiceHandler.PendingRequest pendingIntent : pendingIntents) {
                if (pendingIntent != null) {
                    if (pendingIntent.getRequest() != null) {
                        pendingIntent.getRequest().abort();
                    }
                    if (pendingIntent.getIntent() != null) {
                        manager.cancel(pendingIntent.getIntent());
                    }
                }
            }
            pendingIntents.clear();
        }

        if (result && checkUpIfNeed) {
            engineCheckUp();
        }
    }
}
