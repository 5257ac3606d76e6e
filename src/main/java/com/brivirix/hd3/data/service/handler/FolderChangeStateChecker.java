/*
 * For an ActiveSync account, works out which queued email mailboxes have no pending server
 * changes, so callers can then ask isNotChanged about each one. process narrows the sync cursor to
 * eligible mailboxes and groups them into batches of ItemEstimateTarget. It runs one JobEstimate
 * per batch and records every mailbox whose estimate is zero in notChangedList, which isNotChanged
 * reads. A per-account timestamp, kept as an account extension under "last_estimate_time", can
 * make isIgnoreEstimate skip the whole check.
 */
package com.brivirix.hd3.data.service.handler;

import android.content.Context;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.activesync.exception.EasCommonException;
import com.brivirix.hd3.api.activesync.job.JobEstimate;
import com.brivirix.hd3.api.activesync.job.JobEstimate.ItemEstimateTarget;
import com.brivirix.hd3.api.activesync.ops.settings.EasDummyOps;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.EasCommandEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.model.SyncKey;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.PolicyRepository;
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance;
import com.brivirix.hd3.engine.eas.handler.EasMailboxSyncHandler;

import java.util.ArrayList;
import java.util.List;

public class FolderChangeStateChecker {
    private static final String TAG = FolderChangeStateChecker.class.getSimpleName();
    /**
     * Elapsed-time limits compared with the stored estimate time: the 30-minute limit applies when
     * short intervals are enabled, and the 50-minute limit applies otherwise.
     */
    private static final int MAILBOX_ESTIMATE_MAX_INTERVAL = 50 * 60 * 1000; // 50 minutes
    private static final int MAILBOX_ESTIMATE_MIN_INTERVAL = 30 * 60 * 1000; // 30 minutes
    /**
     * Without short intervals, the check runs only for cursors with more than this many commands,
     * so 21 commands qualify and 20 do not.
     */
    private static final int MAILBOX_ESTIMATE_BOX_COUNT_LIMIT = 20;
    private final Context context;
    private final NxGlobalCompliance compliance;
    private final DomainFactory domainFactory;
    private final PolicyRepository policyRepo;
    private final MailboxRepository mailboxRepo;
    private final AccountRepository accountRepo;
    /**
     * Holds the ids of mailboxes whose estimate came back as exactly zero; process fills it and
     * isNotChanged reads it.
     */
    private final List<Long> notChangedList = new ArrayList<>();

    public FolderChangeStateChecker(Context context, NxGlobalCompliance compliance, DomainFactory domainFactory) {
        this.context = context;
        this.compliance = compliance;
        this.domainFactory = domainFactory;
        this.policyRepo = this.domainFactory.getPolicyRepository();
        this.mailboxRepo = this.domainFactory.getMailboxRepository();
        this.accountRepo = this.domainFactory.getAccountRepository();
    }

    /**
     * 동기화 대상 메일박스 중 과거 동기화 이력이 존재하는 이메일 메일박스에 대해서 변경 상태를 체크한다.
     */
    public void process(
            CommandAlarm commandAlarm,
            AccountEntity account,
            boolean shortIntervalEnabled,
            List<EasCommandEntity> syncCursor) {
        // Any account that is not ActiveSync returns here, leaving notChangedList as it was.
        if (!account.isActiveSync()) {
            return;
        }

        LogTimber.tag(TAG).v("getUnchangedFolders(%d, %b)", account.getId(), shortIntervalEnabled);

        // With short intervals the check always goes ahead; otherwise a null cursor, or one with
        // 20 or fewer commands, skips it.
        boolean needToCheck = false;
        if (shortIntervalEnabled) {
            needToCheck = true;
        } else {
            needToCheck = syncCursor != null && syncCursor.size() > MAILBOX_ESTIMATE_BOX_COUNT_LIMIT;
        }

        if (!needToCheck) {
            LogTimber.tag(TAG).v("checkItemEstimate was disabled.");
            return;
        }

        // A null or empty cursor reaches this test only when short intervals are enabled, because
        // the other path already needs more than 20 commands; a null cursor is logged as -1.
        if (syncCursor == null ||  syncCursor.size() == 0) {
            LogTimber.tag(TAG).v("cursor is empty(%d)", syncCursor == null ? -1 : syncCursor.size());
            return;
        }

        List<List<ItemEstimateTarget>> checkListCollection = new ArrayList<>();
        try {
            // A true result means the stored time was just reset, either because too much time had
            // passed or because it lay in the future, and this call skips the estimate.
            int intervalCondition = shortIntervalEnabled ? MAILBOX_ESTIMATE_MIN_INTERVAL : MAILBOX_ESTIMATE_MAX_INTERVAL;
            if (isIgnoreEstimate(account.getId(), intervalCondition)) {
                return;
            }

            List<ItemEstimateTarget> checkList = null;
            for (EasCommandEntity command : syncCursor) {
                long mailboxId = command.getMailboxId();
                String syncFrom = command.getSyncFrom();
                MailboxEntity mailbox = mailboxRepo.getMailbox(mailboxId);
                if (mailbox == null) {
                    continue;
                }

                // When there is no compliance object or its lookback is negative, 0 is passed to
                // the filter lookup.
                int maxEmailLookback = 0;
                if (compliance != null && compliance.policyMaxEmailLookback >= 0) {
                    maxEmailLookback = compliance.policyMaxEmailLookback;
                }

                int filterType = EasMailboxSyncHandler.getEmailFilter(policyRepo, account, mailbox, maxEmailLookback);

                // The target is built before the filters below run, so only targets that pass
                // every filter are added to a batch.
                ItemEstimateTarget target = new ItemEstimateTarget(
                        mailbox.getId(),
                        mailbox.getSyncKey(),
                        mailbox.getServerId(),
                        filterType,
                        mailbox.getType(),
                        mailbox.getFlags());

                // Skips mailboxes whose kind is not 1, and also mailbox types 0 and 5.
                if (MailboxEntity.getKindMailbox(mailbox.getType()) != 1) {
                    continue;
                }

                if (mailbox.getType() == 0 ||
                        mailbox.getType() == 5) {
                    continue;
                }

                if (mailbox.getSyncInterval() <= 0) {
                    continue;
                }

                // Skips mailboxes whose sync key is still the initial one, as well as commands
                // whose syncFrom is SYNC_FROM_PING.
                if (SyncKey.isInitialSyncKey(mailbox.getSyncKey())) {
                    continue;
                }

                if ("SYNC_FROM_PING".equals(syncFrom)) {
                    continue;
                }

                LogTimber.tag(TAG).v("Estimate check item: %s", target.toString());

                // A new batch starts once the current one holds more than 200 targets, so each
                // batch holds at most 201 and the 202nd eligible mailbox opens the second list.
                if (checkList == null || checkList.size() > 200) {
                    checkList = new ArrayList<>();
                    checkListCollection.add(checkList);
                }

                checkList.add(target);
            }

            if (checkListCollection.isEmpty()) {
                LogTimber.tag(TAG).v("empty check list");
            } else {
                for (List<ItemEstimateTarget> lstChecklist : checkListCollection) {
                    // Each batch gets its own EasDummyOps and JobEstimate. The protocol version
                    // string is parsed as a double, and a non-numeric value throws into the outer
                    // catch, which ends the whole check.
                    EasDummyOps easDummyOps = new EasDummyOps(context, account, commandAlarm, domainFactory);
                    JobEstimate jobEstimate = new JobEstimate(
                            context,
                            easDummyOps,
                            Double.parseDouble(account.getProtocolVersion()),
                            lstChecklist,
                            domainFactory);

                    // An EasCommonException abandons only this batch: later batches still run, and
                    // ids already recorded stay in the list.
                    try {
                        jobEstimate.run(account, easDummyOps.getAuth(false));
                        for (ItemEstimateTarget target : lstChecklist) {
                            int estimateAdapter = jobEstimate.getEstimate(target.collectionId);
                            LogTimber.tag(TAG).v("check list: [%s, %d]", target.collectionId, estimateAdapter);

                            // Each target's estimate is looked up by collectionId, but the mailbox
                            // is recorded by its mailbox id.
                            if (estimateAdapter == 0) {
                                notChangedList.add(target.id);
                            }
                        }
                    } catch (EasCommonException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Compares the number of recorded ids with the full cursor size, which still counts
            // commands that were filtered out above.
            if (notChangedList.size() == syncCursor.size()) {
                LogTimber.tag(TAG, account.getId()).i("any changes NOT occurred in the email folders that are being monitored.");
            }

        } catch (Exception e) {
            // Any other exception, including a non-numeric stored timestamp, is logged here and
            // does not leave process.
            LogTimber.tag(TAG).wtf(e, "unexpected.\n");
        } finally {
            if (!checkListCollection.isEmpty()) {
                for (List<ItemEstimateTarget> lstChecklist : checkListCollection) {
                    lstChecklist.clear();
                }
            }
            checkListCollection.clear();
        }
    }

    /**
     * The long is boxed to a Long, so the lookup matches by value; it returns false for any id
     * that process has not recorded.
     */
    public boolean isNotChanged(long mailboxId) {
        return notChangedList.contains(mailboxId);
    }

    /**
     * Returns true and stores the current time when the stored time is more than interval old or
     * is not before now; on first use it stores a baseline and returns false. Example: with an
     * interval of 1,800,000 ms and a stored time 1,860,000 ms ago, it logs 31m0s and returns true.
     * A stored time 10 minutes ago returns false and leaves the stored value unchanged.
     */
    private boolean isIgnoreEstimate(long accountId, long interval) {

        long lastTime = getLastEstimateExecutionTime(accountId);
        long currentTime = System.currentTimeMillis();

        LogTimber.tag(TAG).v("check estimate time: %d, %d, %d", lastTime, currentTime, interval);

        if (lastTime < 0) {
            // no stored time yet: record the current time as the baseline
            setLastEstimateExecutionTime(accountId, currentTime);
        }

        // A stored value of exactly 0 matches neither branch, so the method returns false without
        // rewriting the value.
        if (lastTime > 0) {
            if ((currentTime - lastTime) > interval) {
                long minute = ((currentTime - lastTime) / 1000) / 60;
                long second = ((currentTime - lastTime) / 1000) % 60;
                LogTimber.tag(TAG).i("should be sync ! (too long time not synced actually [%dm%ds])", minute, second);

                setLastEstimateExecutionTime(accountId, currentTime);
                return true;
            }

            if (lastTime >= currentTime) {
                LogTimber.tag(TAG).i("should be sync ! (invalid last estimate date/time)");
                setLastEstimateExecutionTime(accountId, currentTime);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns -1 when no extension value exists and otherwise uses only the first value; a
     * non-numeric value makes parseLong throw NumberFormatException to the caller.
     */
    private long getLastEstimateExecutionTime(long accountId) {
        long lastTime = -1;
        List<String> times = accountRepo.getAccountExt(accountId, "last_estimate_time");
        if (!times.isEmpty()) {
            lastTime = Long.parseLong(times.get(0));
        }

        LogTimber.tag(TAG).v("get LastEstimateExecutionTime: %d,%d", accountId, lastTime);
        return lastTime;
    }

    /**
     * Writes the time as a decimal string under the same key that the getter reads.
     */
    private void setLastEstimateExecutionTime(long accountId, long time) {
        LogTimber.tag(TAG).v("set LastEstimateExecutionTime: %d,%d", accountId, time);

        accountRepo.insertOrUpdateExt(accountId, "last_estimate_time", String.valueOf(time));
    }
}
