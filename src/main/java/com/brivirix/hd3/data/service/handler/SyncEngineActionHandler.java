/*
 * Routes sync-engine action strings to handlers that queue mailbox syncs, pending-request jobs and
 * fetch requests, or that change the engine's wake-up and push state through EngineInterface.
 * handleMessage compares the action with each Action constant in turn, and only SYNC_ITEMS also
 * needs a connected network. Several paths end in pendingAllSyncFolder, which posts a
 * PENDING_REQUEST_ITEMS job for an account; when that action comes back to handleMessage, it
 * becomes a sync request followed by a fetch request. Every repository and manager is taken from
 * the DomainFactory once, in the constructor.
 */
package com.brivirix.hd3.data.service.handler;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasIntents.Action;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.manager.EwsJobCreator;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.manager.SyncCommandManager;
import com.brivirix.hd3.domain.manager.SyncServiceManager;
import com.brivirix.hd3.domain.model.SyncProfile;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.EasCommandRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.PeakScheduleRepository;
import com.brivirix.hd3.domain.repository.SyncStateRepository;

import java.util.List;
import java.util.Set;

class SyncEngineActionHandler {
    public static final String TAG = "SyncEngine";
    private final Context context;
    private final NetworkManager networkManager;
    private final AccountRepository accountRepository;
    private final MailboxRepository mailboxRepository;
    private final EasCommandRepository easCommandRepository;
    private final SyncCommandManager syncCommandManager;
    private final JobWorkerManager jobWorkerManager;
    private final EngineInterface handler;
    private final SyncStateRepository syncStateRepo;
    private final DomainFactory factory;
    private final PeakScheduleRepository peakScheduleRepo;

    public SyncEngineActionHandler(Context context, EngineInterface handler, DomainFactory factory) {
        this.context = context;
        this.factory = factory;
        this.handler = handler;
        networkManager = factory.getNetworkManager();
        syncStateRepo = factory.getSyncStateRepository();
        accountRepository = factory.getAccountRepository();
        mailboxRepository = factory.getMailboxRepository();
        easCommandRepository = factory.getEasCommandRepository();
        peakScheduleRepo = factory.getPeakScheduleRepository();
        jobWorkerManager = factory.getJobWorkerManager();
        syncCommandManager = factory.getSyncCommandManager();
    }

    /**
     * A null action matches none of the constants and reaches the last branch, where it matches
     * neither pending action either, so nothing runs.
     */
    public void handleMessage(Bundle b, String action) {
        LogTimber.tag(TAG).debugLog("Action: %s", action);
        // Starting the engine also asks the EWS job creator for a wake-up, passing the same
        // bundle.
        if (Action.START_SYNC_ENGINE.equals(action)) {
            onActionStartSyncEngine(b);
            onActionStartEWSScheduleService(context, b);
        } else if (Action.STOP_SYNC_ENGINE.equals(action)) {
            onActionStopSyncEngine(b);
        } else if (Action.RESTART_SYNC_ENGINE.equals(action)) {
            onActionRestartEngine(b);
        } else if (Action.TRIGGER_WAKEUP.equals(action)) {
            onActionTriggerWakeUp(b);
        } else if (Action.TRIGGER_CHECKUP.equals(action)) {
            onActionTriggerCheckUp(b);
        } else if (Action.TRIGGER_RESTART_WAKE_UP.equals(action)) {
            onActionTriggerRestartWakeUp(b);
        } else if (Action.ENGINE_WAKE_UP.equals(action)) {
            onActionEngineWakeUp(b);
        } else {
            // Network state gates only SYNC_ITEMS; pending sync and fetch requests go ahead even
            // while offline.
            boolean netConnected = networkManager.getNetworkConnected();
            if (netConnected && Action.SYNC_ITEMS.equals(action)) {
                onActionSyncItem(b);
            }

            // PENDING_REQUEST_ITEMS issues the sync request before the fetch request, while
            // PENDING_REQUEST_FETCH_ITEMS issues only the fetch.
            if (Action.PENDING_REQUEST_ITEMS.equals(action)) {
                doSyncRequest(context, b);
                doFetchRequest(b);
            } else if (Action.PENDING_REQUEST_FETCH_ITEMS.equals(action)) {
                doFetchRequest(b);
            }
        }
    }

    /**
     * Picks the scope from the bundle: kind -1 requests every kind from 1 to 5, a mailbox id of 0
     * or less requests the whole kind, and a positive id enqueues that one mailbox. Any choice is
     * dropped unless the kind's authority is in the compliance-allowed set. Bundle getters return
     * 0 or false for missing keys, so a bundle holding only EXTRA_ACCOUNT requests kind 0 as a
     * whole.
     */
    private void onActionSyncItem(Bundle b) {

        final String acctName = b.getString("EXTRA_ACCOUNT");
        final AccountEntity account = accountRepository.getAccount(acctName);
        if (account == null) {
            LogTimber.tag(TAG).w("onPerformSync: could not load account");
            return;
        }

        final int mailboxKind = b.getInt("EXTRA_KIND_MAILBOX");
        String syncFrom = b.getString("EXTRA_SYNC_FROM");
        final long mailboxId = b.getLong("EXTRA_MAILBOX_ID");
        final boolean forceSync = b.getBoolean("EXTRA_FORCE_SYNC");
        final boolean accountSync = b.getBoolean("__account_sync__");

        // If the syncFrom reason is not transferred, it is interpreted as
        // the syncFrom is USER action.
        if (TextUtils.isEmpty(syncFrom)) {
            syncFrom = "SYNC_FROM_USER";
        }
        // The platform account is built from the email address and the Exchange account type, so
        // the compliance repository can return the authorities allowed to sync.
        final Account osAccount = new Account(account.getEmailAddress(), AccountProtocolType.getExchangeAccountManagerType());
        final Set<String> authsToSync = factory.getComplianceRepository().getAuthsToSyncWithCompliance(osAccount, account);
        SyncServiceManager serviceManager = factory.getSyncServiceManager();


        if (mailboxKind == -1) {
            // all mailbox kinds
            int[] kinds = {
                    1, 2, 3,
                    4, 5
            };

            for (int kind : kinds) {
                final String authority = MailboxEntity.getAuthorityWithMailboxKind(kind);
                if (authsToSync.contains(authority)) {
                    serviceManager.requestSyncItem(account, kind, syncFrom);
                }
            }
        } else if (mailboxId <= 0) {
            final String authority = MailboxEntity.getAuthorityWithMailboxKind(mailboxKind);
            if (authsToSync.contains(authority)) {
                serviceManager.requestSyncItem(account, mailboxKind, syncFrom);
            }
        } else {
            final String authority = MailboxEntity.getAuthorityWithMailboxKind(mailboxKind);
            if (authsToSync.contains(authority)) {
                final MailboxEntity m = mailboxRepository.getMailbox(mailboxId);
                if (m != null) {
                    easCommandRepository.enqueue(m, syncFrom);
                }
            }
        }

        // Runs whichever scope branch was taken, even when no authority matched; a forced sync
        // then also notifies the sync state repository.
        pendingAllSyncFolder(account, accountSync, forceSync);

        if (forceSync) {
            syncStateRepo.notifySyncFolder(account, mailboxKind);
        }
    }

    /**
     * forceSync bypasses the manual-sync-when-roaming check, and an account without an email
     * address queues nothing. The posted bundle carries the email as EXTRA_ACCOUNT together with
     * the accountSync flag.
     */
    private void pendingAllSyncFolder(AccountEntity account, boolean accountSync, boolean forceSync) {
        if (forceSync || !networkManager.isManualSyncWhenRoaming(account)) {
            final String accountEmail = account.getEmailAddress();
            if (TextUtils.isEmpty(accountEmail)) {
                LogTimber.i("pendingAllSyncFolder (account email) should not be null");
                return;
            }

            Bundle data = new Bundle();
            data.putString("EXTRA_ACCOUNT", accountEmail);
            data.putBoolean("__account_sync__", accountSync);

            jobWorkerManager.getSyncJobCreator().syncEngine(Action.PENDING_REQUEST_ITEMS, data);
        } else {
            LogTimber.v("pendingAllSyncFolder should not be executed in roaming...");
        }
    }

    private void onActionEngineWakeUp(Bundle b) {
        handler.onActionChangeSyncMethod(true);
    }

    /**
     * Queues every account that is not skipped, whatever its interval, and changes the sync method
     * only when no account was queued.
     */
    private void onActionTriggerRestartWakeUp(Bundle b) {
        final boolean pendingAll = pendingSyncAllAccount(false, false);

        if (!pendingAll) {
            handler.onActionChangeSyncMethod(false);
        }
    }

    /**
     * Skips accounts with protocol type 1. With ignorePollingMode set, an account is queued only
     * when its effective interval is 0 or below, and -3 is first resolved to the current interval
     * of its peak schedule profile. Returns true when at least one account was queued.
     */
    private boolean pendingSyncAllAccount(final boolean ignorePollingMode, final boolean startEngine) {
        boolean runSync = false;
        final List<AccountEntity> accounts = accountRepository.getAccounts();
        for (final AccountEntity account : accounts) {
            if (account.getProtocolType() == 1) {
                continue;
            }

            boolean runPending = true;

            if (ignorePollingMode) {
                int syncInterval = account.getSyncInterval();
                if (account.getSyncInterval() == -3) {
                    SyncProfile syncProfile  = new SyncProfile(peakScheduleRepo, account.getId());
                    syncInterval = syncProfile.getCurrentSyncInterval();
                }
                runPending = (syncInterval <= 0);
            }

            if (runPending) {
                runSync = true;
                pendingAllSyncFolder(account, false, false);
            }
        }

        return runSync;
    }

    private void onActionTriggerCheckUp(Bundle b) {
        try {
            // Any exception from restartPingIfNeed is logged and dropped, so a failed check-up
            // does not reach the caller of handleMessage.
            handler.restartPingIfNeed();
        } catch (Exception e) {
            LogTimber.tag(TAG).i("SyncEngine", "restartPingIfNeed error " + e.getMessage());
        }
    }

    private void onActionTriggerWakeUp(Bundle b) {
        handler.onActionChangeSyncMethod(true);
    }

    /**
     * Clears wake-up alarms and push wake-ups before queuing accounts, then switches the sync
     * method with false.
     */
    private void onActionRestartEngine(Bundle b) {
        handler.cancelEngineWakeup();
        handler.cancelAllPushWakeup();
        handler.clearPushWakeup(false);
        pendingSyncAllAccount(true, false);
        handler.onActionChangeSyncMethod(false);
    }

    private void onActionStopSyncEngine(Bundle b) {
        LogTimber.tag(TAG).v("onActionStopSyncEngine invoked...");
        // Defaults to false when the bundle lacks the key.
        final boolean checkUp = b.getBoolean("USE_TRIGGER_CHECK_UP", false);
        handler.clearPushWakeup(checkUp);
    }

    private void onActionStartSyncEngine(Bundle b) {
        // Parent keys are fixed and dirty status is reset before accounts are queued; a reset
        // failure is only printed, so the engine still starts.
        mailboxRepository.fixUpParentKey();
        try {
            syncCommandManager.resetSyncDirtyStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pendingSyncAllAccount(true, true);
        handler.onActionChangeSyncMethod(false);
    }


    /**
     * FETCH 컨텐츠를 요청한다.
     */
    private void doFetchRequest(Bundle bundle) {
        jobWorkerManager.getSyncJobCreator().requestFetch(bundle);
    }

    /**
     * action 과 account 를 확인하고, 동기화 작업을 요청한다.
     */
    private void doSyncRequest(Context context, Bundle bundle) {
        // Both the account email and the action extra must be non-empty; otherwise the request is
        // logged and dropped, although handleMessage still issues the fetch request afterwards.
        String accountEmail = bundle.getString("EXTRA_ACCOUNT");
        String action = bundle.getString("EXTRA_ACTION");

        if (TextUtils.isEmpty(accountEmail) || TextUtils.isEmpty(action)) {
            LogTimber.w("invalid error - doSyncRequest %s", bundle);
            return;
        }
        jobWorkerManager.getSyncJobCreator().requestSync(accountEmail, action, bundle);
    }

    private void onActionStartEWSScheduleService(Context context, Bundle b) {
        EwsJobCreator easJobCreator = jobWorkerManager.getEwsJobCreator();
        easJobCreator.requestEwsWakeUp(b);
    }
}
