/*
 * Coordinates push ("ping") sessions per account, keeping one PingTask per account id in
 * mPingHandlers. modifyPing, startSync, restartAllPing and restartPingIfNeed start, restart or
 * stop those tasks. pingComplete reports the end of a ping and removes its map entry, and the
 * waiting loops poll for that removal. A later ping is never started directly: it is requested
 * through an exact wakeup alarm keyed by account name, with a delay taken from the SyncErrorMap
 * backoff. Accounts of protocol type 2 or 3 are passed to the EWS or Gmail push job creators
 * instead of a PingTask. The class also counts per-mailbox push fallback failures, logs ping
 * response times per account and tracks which accounts show an authentication notification.
 */
package com.brivirix.hd3.data.service;

import android.accounts.Account;
import android.app.PendingIntent;
import android.app.PendingReceiver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.activesync.ops.EasPing;
import com.brivirix.hd3.api.base.err.SyncError;
import com.brivirix.hd3.api.base.err.SyncErrorMap;
import com.brivirix.hd3.data.service.handler.SendMailAction;
import com.brivirix.hd3.data.service.handler.SyncComplete;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasIntents;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.manager.AlarmType;
import com.brivirix.hd3.domain.manager.AppAlarmManager;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.manager.SyncCommandManager;
import com.brivirix.hd3.domain.manager.SyncServiceManager;
import com.brivirix.hd3.domain.model.SyncKey;
import com.brivirix.hd3.domain.model.SyncProfile;
import com.brivirix.hd3.domain.model.VirtualMailbox;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.ComplianceRepository;
import com.brivirix.hd3.domain.repository.EWSRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.PeakScheduleRepository;
import com.brivirix.hd3.domain.repository.SyncStateRepository;
import com.brivirix.hd3.domain.restriction.NxCompliance;
import com.brivirix.hd3.domain.status.SyncFrom;
import com.brivirix.hd3.engine.eas.handler.InitMailboxSyncHandler;
import com.brivirix.hd3.engine.eas.schedule.PingTask;
import com.brivirix.hd3.engine.syncerror.SyncErrorAuthentication;
import com.brivirix.hd3.engine.syncerror.SyncResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncHandlerSynchronizer implements SyncComplete, PingTask.PingCallback, SendMailAction {

    /**
     * Default delay, in ms, before a requested ping wakeup when no error backoff applies;
     * delayRequestPing adds PING_DELAY_ALARM, so an immediate request fires after 1200 ms.
     */
    private static final long DEFAULT_DELAY_START_PING = 1000L;
    private static final String TAG = "SyncHandler";
    /**
     * Running ping tasks keyed by account id. An entry stays until pingComplete removes it or
     * clear() empties the map, so presence means a ping has not yet reported completion, not that
     * it is active.
     */
    private final HashMap<Long, PingTask> mPingHandlers = Maps.newHashMap();
    private final CommandAlarm mCommandAlarm;

    private final Context mContext;
    private final PeakScheduleRepository mPeakRepo;
    /**
     * Per-account ping error state; it decides whether a ping may run now and how long to hold
     * off.
     */
    private final SyncErrorMap mErrorMap = new SyncErrorMap();
    /**
     * Poll interval, in ms, for the stop-waiting loops, and the margin added to every wakeup alarm
     * delay.
     */
    private static final long PING_DELAY_ALARM = 200L;
    /**
     * Consecutive ping results with zero changes, counted per mailbox id; guarded by its own
     * monitor, not by the instance lock.
     */
    private final HashMap<Long, Integer> mPushErrorMap = Maps.newHashMap();
    /**
     * Ping response timestamps per account id; guarded by its own monitor.
     */
    private final HashMap<Long, PingResponseLog> mTryPingResponseMap = Maps.newHashMap();

    private final SyncServiceManager mSyncServiceManager;

    /**
     * Account ids whose last mailbox sync failed with an authentication error, so that the next
     * successful sync knows to cancel the notification.
     */
    private final Set<Long> mAuthErrorNotifyMap = new HashSet<>();
    private final SyncCommandManager mSyncCommandManager;
    private final JobWorkerManager mJobWorkerManager;
    private final DomainFactory mDomainFactory;

    /**
     * Takes the repositories and managers from the factory once; the factory is also kept for
     * lookups made later.
     */
    public SyncHandlerSynchronizer(Context context, CommandAlarm commandAlarm, DomainFactory factory) {
        mContext = context;
        mCommandAlarm = commandAlarm;
        mPeakRepo = factory.getPeakScheduleRepository();
        mSyncServiceManager = factory.getSyncServiceManager();
        mSyncCommandManager = factory.getSyncCommandManager();
        mJobWorkerManager = factory.getJobWorkerManager();
        mDomainFactory = factory;
    }

    /**
     * account를 깨우도록 예약된 알람을 취소한다.
     *
     * @param account   The account whose wakeup is cancelled
     */
    public void cancelAccountWakeup(final Context context,
                                    Account account) {
        LogTimber.tag(TAG).v("cancelAccountWakeup invoked...");

        // The intent is built from the same action and account-name extra as in
        // scheduleAccountWakeup, so that cancel targets the alarm that method sets.
        final PendingIntent pendingIntent = new PendingIntent(PendingReceiver.SyncEngine, EasIntents.Action.TRIGGER_ACCOUNT_WAKEUP);
        final Bundle bundle = new Bundle();

        bundle.putString("EXTRA_ACCOUNT", account.name);
        pendingIntent.putExtra(bundle);

        AppAlarmManager manager = mDomainFactory.getAlarmManager();
        manager.cancel(pendingIntent);
    }

    /**
     * 특정 타이밍에 account를 깨우도록 알람을 설정한다.
     */
    public void scheduleAccountWakeup(final Context context,
                                      Account account, long delayTime) {
        // Any pending wakeup for this account is cancelled before a new one is set, so each
        // account has at most one scheduled wakeup from here.
        final PendingIntent pendingIntent = new PendingIntent(PendingReceiver.SyncEngine, EasIntents.Action.TRIGGER_ACCOUNT_WAKEUP);
        final Bundle bundle = new Bundle();

        bundle.putString("EXTRA_ACCOUNT", account.name);
        pendingIntent.putExtra(bundle);

        AppAlarmManager alarmManager = mDomainFactory.getAlarmManager();
        alarmManager.cancel(pendingIntent);
        // A delay of zero or less only cancels; no alarm is set. Otherwise an RTC wakeup fires at
        // now plus delayTime, e.g. a delay of 1200 fires 1.2 s from now.
        if (delayTime > 0) {
            alarmManager.setExactAlarm(AlarmType.RtcWakeUp,
                    System.currentTimeMillis() + delayTime,
                    pendingIntent);
        }
        LogTimber.tag(TAG).debugLog("scheduleAccountWakeup invoked - interval:" + delayTime);
    }

    /**
     * Asks the account's task to stop but leaves its map entry; the entry goes away only when
     * pingComplete runs for that account.
     */
    private synchronized void stopPing(final Account acct,
                                       final long accountId,
                                       final boolean cancelWakeup) {
        if (cancelWakeup) {
            cancelAccountWakeup(mContext, acct);
        }

        if (mPingHandlers.containsKey(accountId)) {
            PingTask pingHandler = mPingHandlers.get(accountId);
            if (pingHandler != null) {
                pingHandler.stop();
            }
        }
    }

    /**
     * Stops push for an account before a sync. Gmail-protocol accounts only have their push job
     * stopped. Other accounts have the ping stopped together with the wakeup alarm, then the
     * caller polls up to 20 times at 200 ms, about 4 s, for pingComplete to remove the entry, and
     * finally sends one more stop.
     */
    public void startSync(final Account acct,
                          final AccountEntity account) {
        final long accountId = account.getId();
        if (account.isGmailProtocolType()) {
            mJobWorkerManager.getGmailPushJobCreator().pushStop(accountId);
            return;
        }

        stopPing(acct, accountId, true);

        // This method is not synchronized, so the sleeps below do not hold the instance lock and
        // pingComplete can remove the entry in the meantime.
        if (!waitStoppedPing(accountId)) {
            // wait until the ping is stopped.
            for (int i = 0; i < 20; i++) {
                try {
                    Thread.sleep(PING_DELAY_ALARM);
                } catch (InterruptedException e) {
                }

                if (waitStoppedPing(accountId)) {
                    break;
                }
            }
            // Runs whether or not the loop saw the entry vanish; the wakeup alarm was already
            // cancelled by the first call, so it is not cancelled again.
            stopPing(acct, accountId, false);
        }
    }

    /**
     * True when no task is registered for the account, meaning any earlier ping has reported
     * completion.
     */
    public synchronized boolean waitStoppedPing(final long accountId) {
        if (!mPingHandlers.containsKey(accountId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds push for one account. Guard checks return early for flag 0x20 (logged as security
     * hold), an initial account sync key, flag 0x2000 (logged as ping not supported), personal
     * protocol type, roaming with auto sync disabled, and auto sync off. Otherwise it chooses the
     * mailboxes to push, queues initial sync for those without a sync key, and then starts or
     * stops the PingTask.
     */
    public synchronized void modifyPing(final AccountEntity account,
                                        boolean fcmPush) {
        LogTimber.tag(TAG).v("modifyPing on account [%s]",
                (account == null) ? "-" : account.getEmailAddress());
        if ((account.getFlags() & 0x20) != 0) {
            LogTimber.tag(TAG, account.getId()).i("This account has security hold");
            return;
        }

        if (SyncKey.isInitialSyncKey(account.getSyncKey())) {
            return;
        }

        if ((account.getFlags() & 0x2000) != 0) {
            LogTimber.tag(TAG, account.getId()).i("This account is not supported Ping");
            return;
        }

        if (account.isPersonalProtocolType()) {
            LogTimber.tag(TAG, account.getId()).i("This account is personal");
            return;
        }

        final Account amAccount = new Account(account.getEmailAddress(),
                AccountProtocolType.getExchangeAccountManagerType());

        if (mSyncCommandManager.isAutomaticSyncDisabledByRoaming(account)) {
            LogTimber.tag(TAG, account.getId())
                    .i("modifyPing should not be executed in roaming...");
            return;
        }

        if (!mSyncCommandManager.isAutoSync(account)) {
            LogTimber.tag(TAG, account.getId())
                    .i("modifyPing should not be executed in autosync disabled...");
            return;
        }

        boolean pushNeeded = false;
        final SyncStateRepository syncStateRepository = mDomainFactory.getSyncStateRepository();
        final MailboxRepository mailboxRepository = mDomainFactory.getMailboxRepository();
        // Authorities enabled for sync on this account; an empty set skips the whole mailbox scan,
        // so pushNeeded stays false and startPing stops any running task.
        Set<String> authsToSync = syncStateRepository.getAuthsToSync(amAccount, account, null);
        ArrayList<Long> needsInitSyncMailboxes = new ArrayList<>();

        // Mailboxes are considered only in push mode: sync interval -2, or -3 when the peak
        // schedule currently resolves to -2.
        if (isPushMode(mPeakRepo, account) && !authsToSync.isEmpty()) {
            mailboxRepository.resolveSuspendedMailboxes(authsToSync, account);

            List<MailboxEntity> mailboxes = mailboxRepository.getMailboxesForPushOnly(account.getId());
            if (!mailboxes.isEmpty()) {
                ComplianceRepository complianceRepository = mDomainFactory.getComplianceRepository();
                // filter compliance
                NxCompliance compliance = complianceRepository.restoreCompliance(account);
                // Authorities that the restored compliance policy rejects are removed here, so
                // their mailboxes fail the contains check further down.
                authsToSync = complianceRepository.filterComplianceMailboxes(authsToSync, compliance);
                for (MailboxEntity mailbox : mailboxes) {
                    final String syncKey = mailbox.getSyncKey();
                    final String serverId = mailbox.getServerId();
                    final long mailboxId = mailbox.getId();
                    final int mailboxType = mailbox.getType();
                    final boolean isEWSShared = mailbox.getShareFlags() != 0;
                    final int extraFlag = mailbox.getFlags2();
                    final int syncInterval = mailbox.getSyncInterval();

                    if (MailboxEntity.isOtherCalendar(extraFlag)) continue;
                    if (MailboxEntity.isLocalContactFolder(extraFlag)) continue;

                    if (!MailboxEntity.isSyncableType(mailboxType)) continue;
                    // Mailbox type 4 is pushed only when the account syncs SMS and isRemoteOutbox
                    // accepts the type and server id; otherwise it is skipped.
                    if (mailboxType == 4) {
                        if (!account.getSyncSMS()) continue;
                        // outbox type.
                        if (!MailboxEntity.isRemoteOutbox(mailboxType, serverId)) {
                            continue;
                        }

                    }

                    final String authority = MailboxEntity.getAuthority(mailboxType);
                    if (!authsToSync.contains(authority)) continue;

                    // Set before the 72/73 check below, so those mailboxes still make push needed
                    // on older protocols even though they are not queued for initial sync or EWS
                    // push.
                    pushNeeded = true;

                    if (mailboxType == 72
                            || mailboxType == 73) {
                        if (!account.isOverProtocol2010()) {
                            // these types need protocol 2010 or later.
                            continue;
                        }
                    }

                    // An empty sync key or "0" marks a mailbox that has never synced; it needs an
                    // initial sync before it can join a ping.
                    if (TextUtils.isEmpty(syncKey) || "0".equals(syncKey)) {
                        // initsync를 요청해야 한다.
                        needsInitSyncMailboxes.add(mailboxId);
                    }

                    // Shared EWS folders with sync interval 1 get their own EWS push job when the
                    // repository allows push; the boolean passed is true only for an empty sync
                    // key, not for "0".
                    if (isEWSShared) {
                        final EWSRepository ewsRepository = mDomainFactory.getEWSRepository();

                        if (syncInterval == 1
                                && ewsRepository.canPush(account, mailbox)) {
                            final JobWorkerManager jobWorkerManager = mDomainFactory.getJobWorkerManager();
                            jobWorkerManager.getEwsJobCreator().requestStartEwsPush(account, mailboxId, TextUtils.isEmpty(syncKey), 1);
                        }
                    }
                }
            }
        }

        final int protocolType = account.getProtocolType();
        // Protocol type 2 gets an EWS push job on a virtual mailbox id derived from the account id
        // and 12, and type 3 starts the Gmail push job; both return before any PingTask is created
        // or stopped.
        if (protocolType == 2) {
            final JobWorkerManager jobWorkerManager = mDomainFactory.getJobWorkerManager();
            final long serviceMailboxId = VirtualMailbox.getVirtualMailboxId(account.getId(), 12);
            jobWorkerManager.getEwsJobCreator().requestStartEwsPush(account, serviceMailboxId, false, 1);
            return;
        } else if (protocolType == 3) {
            final JobWorkerManager jobWorkerManager = mDomainFactory.getJobWorkerManager();
            jobWorkerManager.getGmailPushJobCreator().pushStart();
            return;
        }

        PingTask pingSyncHandler = mPingHandlers.get(account.getId());

        // Initial sync cannot run while a ping holds the connection. The ping is forced to end,
        // and the loop waits up to 4 s for pingComplete to drop it from the map. The wait releases
        // the object lock between checks, so pingComplete, which is synchronized on the same lock,
        // can clear the entry meanwhile.
        if (!needsInitSyncMailboxes.isEmpty()) {
            // stop ping and try to sync the required folders.
            if (pingSyncHandler != null) {
                pingSyncHandler.forceEnd(mContext);
                // Cleared so that startPing below creates and registers a new task instead of
                // restarting the one just ended.
                pingSyncHandler = null;
            }

            // wait...
            for (int i = 0; i < 20; i++) {
                try {
                    wait(PING_DELAY_ALARM);
                } catch (InterruptedException e) {
                }

                if (!mPingHandlers.containsKey(account.getId())) {
                    break;
                }
            }

            // If the entry survived the 4 s wait, the registered task is force-ended once more
            // before initial sync starts.
            if (mPingHandlers.containsKey(account.getId())) {
                final PingTask pingHandler = mPingHandlers.get(account.getId());
                if (pingHandler != null) {
                    pingHandler.forceEnd(mContext);
                }
            }

            initSyncAndRestartPing(account, needsInitSyncMailboxes);
        }

        // Reached with or without initial sync; with pushNeeded false this only stops a running
        // task, since pingSyncHandler is null after a forced end.
        startPing(mContext, pushNeeded, account, amAccount, pingSyncHandler);
    }

    /**
     * Runs an initial sync for each listed mailbox and only for protocol type 0. Each id is read
     * again from the repository, and mailboxes that are gone, the search mailbox, mailboxes of
     * another account, shared EWS folders and local-only calendar or contact folders are skipped;
     * the rest get an InitMailboxSyncHandler with performSync called in list order.
     */
    private void initSyncAndRestartPing(final AccountEntity account,
                                        final ArrayList<Long> mailboxes) {
        int protocolType = account.getProtocolType();

        if (protocolType != 0) {
            LogTimber.tag(TAG).v("onActionInitSyncCommand() - EWS/GMAIL not supported");
            return;
        }

        final MailboxRepository mailboxRepository = mDomainFactory.getMailboxRepository();

        for (long mailboxId : mailboxes) {
            final MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);

            if (mailbox == null) {
                LogTimber.tag(TAG).v("onActionInitSyncCommand() - mailboxNotFound id:" + mailboxId);
                continue;
            }

            // ignore search mailbox
            if ("__search_mailbox__".equals(mailbox.getServerId())) {
                LogTimber.tag(TAG, account.getId()).i("processSyncItems() - skip id:" + mailbox.getServerId());
                continue;
            }

            if (mailbox.getAccountKey() != account.getId()) {
                LogTimber.tag(TAG, account.getId()).i("Mailbox does not match account: %s", account.getEmailAddress());
                continue;
            }

            LogTimber.tag(TAG, account.getId()).d("init sync : %s [%s]", mailbox.getDisplayName(), mailbox.getServerId());

            if (mailbox.isEWSSharedFolder()) {
                // no have to first sync request for shared calendar.
                // bypass to MailboxSyncHandler.
                LogTimber.tag(TAG).v("EWS shared calendar first sync requested. bypass to MailboxSyncHandler.");
                continue;
            }

            if (mailbox.isLocalCalendarFolder()) {
                // only local calendar.
                LogTimber.tag(TAG).v("only local calendar.");
                continue;
            }

            if (mailbox.isLocalLDAPContactsFolder() || mailbox.isLocalContactFolder()) {
                LogTimber.tag(TAG).v("only local contacts.");
                continue;
            }

            // add sync request.
            SyncAdapterFactoryImpl adapterFactory = new SyncAdapterFactoryImpl(mailbox);
            InitMailboxSyncHandler initMailboxSyncHandler = new InitMailboxSyncHandler(mContext,
                    account, mailbox,
                    adapterFactory, mCommandAlarm, mDomainFactory);

            initMailboxSyncHandler.performSync();
        }
    }

    /**
     * With push needed, the wakeup alarm is cancelled because the task now owns the connection; an
     * existing task restarts with the new push lists, otherwise a new task is put in the map
     * before start() so pingComplete can find it. Without push, an existing task is stopped and
     * its entry left for pingComplete. The bundle built here is not passed on.
     */
    private synchronized void startPing(Context service,
                                        boolean pushNeeded,
                                        final AccountEntity account,
                                        final Account amAccount,
                                        PingTask pingSyncHandler) {
        LogTimber.tag(TAG, account.getId()).v("startPing(%b)", pushNeeded);
        Bundle syncBundle = new Bundle();
        syncBundle.putBoolean("__push_only__", true);

        if (pushNeeded) {
            // account wait 제거
            cancelAccountWakeup(mContext, amAccount);

            if (pingSyncHandler != null) {
                // Ping is already running
                // restart the handler using the new push lists
                pingSyncHandler.restart();
            } else {
                // okay, create a new PingHandler.
                pingSyncHandler = new PingTask(service, account,
                        amAccount, this, mCommandAlarm, mDomainFactory);
                mPingHandlers.put(account.getId(), pingSyncHandler);
                pingSyncHandler.start();
            }

        } else {
            if (pingSyncHandler != null) {
                pingSyncHandler.stop();
            }
        }
    }

    /**
     * Called when a sync finishes. A task still in the map is stopped, with a 200 ms pause while
     * the lock is held, and a wakeup is then requested with error-map backoff and no upper limit.
     */
    public synchronized void syncComplete(final AccountEntity account) {
        final PingTask task = mPingHandlers.get(account.getId());
        if (task != null) {
            LogTimber.tag(TAG, account.getId()).w("um... Ping is not disconnected!!");

            task.stop();
            try {
                Thread.sleep(PING_DELAY_ALARM);
            } catch (InterruptedException e) {
            }
        }

        delayRequestPing(account, false);
    }

    /**
     * Removes the account's entry first, which ends the waits in startSync and modifyPing. On a
     * status that is neither success nor user action, an error is built from the ping's severity,
     * retry-after and heartbeat mode, and its delay marks that a retry is needed. The actual
     * wakeup delay is computed again from the error map in delayRequestPing.
     */
    public synchronized void pingComplete(final EasPing ping, final int pingStatus) {
        long accountId = ping.getAccountId();

        PingTask pingHandler = mPingHandlers.remove(accountId);
        long nextRequestDelay = -1L;
        if (!ping.isSuccessOrUserAction(pingStatus)) {
            // failure
            synchronized (mErrorMap) {
                // Built under the mErrorMap monitor, although other calls on mErrorMap in this
                // class run only under the instance lock.
                SyncError error = mErrorMap.createPingError(
                        accountId, ping.getSeverity(), ping.getRetryAfter(), ping.isShortDurationHeartbeatMode());
                nextRequestDelay = error.getDelayTime();
            }
        }

        try {
            // The removed task is stopped if it has not stopped yet, and any exception from
            // stopping is printed so the restart below still runs.
            if (pingHandler != null) {
                if (!pingHandler.isStop()) {
                    pingHandler.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Instant ping일 때는 delay start_ping.
        if (nextRequestDelay != -1L || ping.isInstantPing(pingStatus)) {
            // have to restart this account.
            delayRequestPing(ping.getAccount(), false);
        }
    }

    /**
     * Drops every entry without stopping the tasks, so any later pingComplete finds nothing to
     * remove.
     */
    public synchronized void clear() {
        mPingHandlers.clear();
    }

    /**
     * For each protocol-0 account in push mode without a registered task, it requests a ping
     * wakeup: after 900000 + 200 ms when the network is down, or through delayRequestPing with
     * immediately set when it is up, giving 1200 ms.
     */
    public synchronized void restartPingIfNeed() {
        // connected with network
        NetworkManager networkManager = mDomainFactory.getNetworkManager();
        final AccountRepository accountRepository = mDomainFactory.getAccountRepository();
        final Context context = mContext.getApplicationContext();

        final boolean netConnected = networkManager.getNetworkConnected();
        List<AccountEntity> accounts = accountRepository.getAccounts();
        for (AccountEntity account : accounts) {
            if (account.getProtocolType() == 0) {
                // Only intervals -2 and -3 can be push mode; -3 is then checked against the
                // current peak schedule in isPushMode.
                if (account.getSyncInterval() == -2
                        || account.getSyncInterval() == -3) {
                    // skip manual mode
                    if (isPushMode(mPeakRepo, account)) {
                        final PingTask pingTask = mPingHandlers.get(account.getId());
                        if (pingTask == null) {
                            if (!netConnected) {
                                delayRequestPing(context, account, 900000L);
                            } else {
                                delayRequestPing(account, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Manual when the interval is -1, or when it is -3 and the peak profile currently resolves to
     * -1; every other value is not manual.
     */
    public static boolean isManualMode(PeakScheduleRepository peakRepo, AccountEntity account) {
        if (account.getSyncInterval() == -1) {
            return true;
        }

        if (account.getSyncInterval() == -3) {
            SyncProfile profile = new SyncProfile(peakRepo, account.getId());
            int syncInterval = profile.getCurrentSyncInterval();
            if (syncInterval == -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Push when the interval is -2, or when it is -3 and the peak profile currently resolves to
     * -2; for example -3 resolving to -1 is manual, not push.
     */
    public static boolean isPushMode(PeakScheduleRepository peakRepo, AccountEntity account) {
        if (account.getSyncInterval() == -2) {
            return true;
        }

        // checking peak after apply.
        if (account.getSyncInterval() == -3) {
            SyncProfile profile = new SyncProfile(peakRepo, account.getId());
            int syncInterval = profile.getCurrentSyncInterval();
            if (syncInterval == -2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Force-stops the account's task and reports whether one was registered; the map entry is left
     * in place.
     */
    public synchronized boolean stopPingIfSleep(Context context, long accountKey) {
        PingTask pingTask = mPingHandlers.get(accountKey);
        if (pingTask != null) {
            pingTask.forceStop(context);
            return true;
        }

        return false;
    }

    /**
     * With masterSync false, only tasks that report isUseBackgroundSystemData are stopped. With
     * masterSync true, each protocol-0 push account is checked: no task means a restart, and an
     * existing task restarts only when its auths to sync changed.
     */
    public synchronized void restartAllPing(boolean masterSync) {
        Context context = mContext.getApplicationContext();

        if (!masterSync) {
            Collection<PingTask> tasks = mPingHandlers.values();
            for (PingTask task : tasks) {
                // ignore restricted transport.
                if (task.isUseBackgroundSystemData(context)) {
                    task.stop();
                }
            }
        } else {
            mDomainFactory.getNetworkManager();
            final AccountRepository accountRepository = mDomainFactory.getAccountRepository();

            List<AccountEntity> accounts = accountRepository.getAccounts();
            for (AccountEntity account : accounts) {
                if (account.getProtocolType() == 0) {
                    if (account.getSyncInterval() == -2
                            || account.getSyncInterval() == -3) {
                        if (isPushMode(mPeakRepo, account)) {
                            boolean restartPing = false;
                            boolean immediately = true;
                            final PingTask pingTask = mPingHandlers.get(account.getId());
                            if (pingTask == null) {
                                restartPing = true;
                                // Restart is immediate (1200 ms) unless the error map forbids ping
                                // and the hold is at least 180000 ms; then the hold is capped at
                                // 240000. A hold of 300000 gives an alarm at 240200 ms, a hold of
                                // 200000 one at 200200 ms, and a hold of 100000 still restarts
                                // after 1200 ms.
                                if (!mErrorMap.isPingAble(account.getId())) {
                                    long holdDelayTime = mErrorMap.getHoldDelay(context, account.getId());
                                    if (holdDelayTime >= 180000L) {
                                        immediately = false;
                                    }
                                }
                            } else {
                                if (pingTask.isChangeAuthsToSync()) {
                                    restartPing = true;
                                }
                            }

                            if (restartPing) {
                                delayRequestPing(account, immediately, 240000L);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A successful ping clears the account's error backoff, so the next delayRequestPing uses the
     * default delay.
     */
    public synchronized void pingSuccess(long accountId) {
        mErrorMap.removeSyncError(accountId);
    }

    /**
     * A successful mailbox sync also clears the account's ping error state and cancels a pending
     * authentication notification once, removing the id so it is not cancelled again.
     */
    @Override
    public void mailboxSyncComplete(long accountId, int statusCode, long mailboxId) {
        mErrorMap.removeSyncError(accountId);

        // Remove authentication notification if any...
        if (mAuthErrorNotifyMap.contains(accountId)) {
            SyncErrorAuthentication.cancelNotify(mDomainFactory.getNotificationManager(), accountId);
            mAuthErrorNotifyMap.remove(accountId);
        }
    }

    /**
     * Only an authentication error marks the account; a null result or any other error clears the
     * mark, so a later success will not cancel the notification.
     */
    @Override
    public void mailboxSyncError(long accountId, long mailboxId, final SyncResult syncResult) {
        if (syncResult != null && syncResult.hasAuthError()) {
            mAuthErrorNotifyMap.add(accountId);
        } else {
            // Any other sync error, we should clear the auth notification
            // assume that the error is fixed.
            mAuthErrorNotifyMap.remove(accountId);
        }
    }

    /**
     * Ping에 대한 push fallback 지원
     *
     * @param result     last syncResult
     * @param mailboxId  mailboxId
     * @param mailboxKey mailbox name used for logging.
     * @return 실패에 대해서 push fallback 지원 여부
     */
    public boolean isFallbackError(final String result, long mailboxId, String mailboxKey) {
        final boolean isPing = SyncFrom.isPingResult(result);

        if (isPing) {
            int changeCount = SyncFrom.getResultChangeCount(result);

            synchronized (mPushErrorMap) {
                // Zero-change results are counted: the first stores 1, then 2, 3 and 4 return
                // false; the fifth finds 4, which is above 3, stores 5 and returns true. Later
                // zero-change results keep returning true until a positive change clears the
                // entry.
                if (changeCount > 0) {
                    // have to remove error
                    mPushErrorMap.remove(mailboxId);

                } else if (changeCount == 0) {
                    // want to handle error and check the count of error.
                    Integer failures = mPushErrorMap.get(mailboxId);
                    if (failures == null) {
                        LogTimber.tag(TAG).v("Last ping reported changes in error for: " + mailboxKey);
                        mPushErrorMap.put(mailboxId, 1);
                    } else {
                        if (isMaximumPingFail(failures)) {
                            // call push fallback.
                            LogTimber.tag(TAG).v("push fallback: " + mailboxKey);
                            mPushErrorMap.put(mailboxId, ++failures);
                            return true;

                        } else {
                            failures++;
                            LogTimber.tag(TAG).v("Last ping reported changes in error for: " + mailboxKey + ", failures=" + failures);
                            mPushErrorMap.put(mailboxId, failures);
                        }
                    }
                }
                return false;
            }

        } else {
            // ping 에 대해서만 체크한다.
            return false;
        }
    }

    /**
     * 메일함에 대해서 push fallback을 적용한다.
     *
     * @param context   Context object
     * @param mailboxId mailboxId
     */
    public void pushFallback(final Context context, long mailboxId) {
        // Updates the mailbox's suspend value to 0 through the repository; the context argument is
        // not used.
        MailboxRepository mailboxRepository = mDomainFactory.getMailboxRepository();
        mailboxRepository.updateSuspend(mailboxId, 0);
        LogTimber.w("PingFallback error mailboxId : [" + mailboxId + "]");
    }

    /**
     * Ping fallback error가 정상으로 복구되면 삭제한다.
     *
     * @param mailboxId mailboxId
     */
    public void removeFallback(long mailboxId) {
        // Reads the stored count and compares that count minus one with the limit; the entry is
        // removed only when the reduced value is still above 3, for example a stored 5, and the
        // stored number itself is not changed here.
        synchronized (mPushErrorMap) {
            Integer failures = mPushErrorMap.get(mailboxId);
            if (failures != null) {
                failures--;
                if (isMaximumPingFail(failures)) {
                    mPushErrorMap.remove(mailboxId);
                }
            }
        }
    }

    /**
     * Appends the current time to the account's response log, creating the log on first use.
     */
    public void pushPingResponseTime(final Context context, long accountId) {
        synchronized (mTryPingResponseMap) {
            PingResponseLog responseLog = mTryPingResponseMap.get(accountId);
            if (responseLog == null) {
                responseLog = new PingResponseLog();
            }
            responseLog.pushResponseTime(System.currentTimeMillis());
            mTryPingResponseMap.put(accountId, responseLog);
        }
    }

    /**
     * False for an account with no response log yet; otherwise the log decides whether the try
     * limit is reached.
     */
    public boolean checkIsMaximumLimitedTryPing(long accountId) {
        synchronized (mTryPingResponseMap) {
            PingResponseLog responseLog = mTryPingResponseMap.get(accountId);
            if (responseLog == null) {
                return false;
            }
            if (responseLog.checkIsMaximumLimitedTryCount()) {
                return true;
            }
            return false;
        }
    }

    /**
     * More than 3 failures counts as the maximum, so the fifth zero-change ping in a row is the
     * first to trigger fallback.
     */
    private boolean isMaximumPingFail(Integer failures) {
        return failures.intValue() > 3;
    }

    /**
     * Converts the account to its account-manager Account by email address and exchange type, then
     * sets the wakeup after holdDelayTime plus 200 ms.
     */
    public void delayRequestPing(final Context context, final AccountEntity account, long holdDelayTime) {
        final Account acct = new Account(account.getEmailAddress(),
                AccountProtocolType.getExchangeAccountManagerType());
        scheduleAccountWakeup(context, acct, holdDelayTime + PING_DELAY_ALARM);
    }

    /**
     * Starts from 1000 ms. When not immediate and the error map forbids ping, the error hold delay
     * is used instead, capped at maximumDelay unless that is -1; a permitted ping keeps 1000 ms
     * even when not immediate.
     */
    private void delayRequestPing(final AccountEntity account,
                                  boolean immediately, long maximumDelay) {
        long holdDelayTime = DEFAULT_DELAY_START_PING;
        Context context = mContext;

        if (!immediately) {
            if (!mErrorMap.isPingAble(account.getId())) {
                holdDelayTime = mErrorMap.getHoldDelay(context, account.getId());
                LogTimber.tag(TAG, account.getId()).i("Ping is not available now. Delay :" + holdDelayTime);
            }

            if (maximumDelay != -1) {
                if (holdDelayTime > maximumDelay) {
                    holdDelayTime = maximumDelay;
                }
            }
        }

        delayRequestPing(context, account, holdDelayTime);
    }

    /**
     * Public form without a cap, so an error hold delay is used in full.
     */
    public void delayRequestPing(final AccountEntity account,
                                 boolean immediately) {
        delayRequestPing(account, immediately, -1);
    }

    /**
     * Stops the account's task and leaves its entry in the map for pingComplete to remove.
     */
    public synchronized void cancelPing(long accountId) {
        if (mPingHandlers.containsKey(accountId)) {
            PingTask task = mPingHandlers.get(accountId);
            task.stop();
        }
    }

    /**
     * Stops every registered task, skipping null values, and leaves all entries in the map.
     */
    public synchronized void stopAll() {
        Collection<PingTask> tasks = mPingHandlers.values();
        for (PingTask task : tasks) {
            if (task != null) {
                task.stop();
            }
        }
    }

    /**
     * Send and outbox requests from the ping side go straight to the sync job creator.
     */
    @Override
    public void sendMailRetry(Context context, Account account) {
        mJobWorkerManager.getSyncJobCreator().sendMailRetry(context, account);
    }

    @Override
    public void syncOutboxImmediately(Context context, Account account) {
        LogTimber.tag(TAG).v("sync outbox immediately. %s",
                (account == null) ? "-" : account.name);
        mJobWorkerManager.getSyncJobCreator().syncOutboxImmediately(context, account);
    }

    @Override
    public void syncOutbox(Context context, Account account) {
        mJobWorkerManager.getSyncJobCreator().syncOutbox(context, account);
    }
}
