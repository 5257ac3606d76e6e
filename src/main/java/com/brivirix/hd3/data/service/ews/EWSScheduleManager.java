/*
 * Wraps the EwsJobCreator taken from a JobWorkerManager so callers can start, stop and query EWS
 * schedule jobs, logging each stop request under the EWSScheduler tag. Starting a schedule first
 * passes the same arguments to the creator's stop-if-needed check and only then requests the new
 * schedule, so any existing job the creator decides to cancel is handled before the request.
 */
package com.brivirix.hd3.data.service.ews;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.manager.EwsJobCreator;
import com.brivirix.hd3.domain.manager.JobWorkerManager;

public class EWSScheduleManager {
    public static final String TAG = "EWSScheduler";

    private final JobWorkerManager jobWorkerManager;
    private final EwsJobCreator ewsJobCreator;

    public EWSScheduleManager(JobWorkerManager jobWorkerManager) {
        // The creator is fetched once here and kept in a final field, so every call below goes to
        // this same instance.
        this.ewsJobCreator = jobWorkerManager.getEwsJobCreator();
        this.jobWorkerManager = jobWorkerManager;
    }

    public void start(long accountId, long mailboxId, long timeInSec, boolean avoidPreparePing) {
        // This runs before the request with identical arguments and logs the call; the creator
        // makes the decision about cancelling a matching job.
        stopIfNeed(accountId, mailboxId, timeInSec, avoidPreparePing);
        ewsJobCreator.requestEwsSchedule(accountId, mailboxId, timeInSec, avoidPreparePing);
    }

    public void stopAll() {
        LogTimber.tag(TAG).v("stopAll()");
        ewsJobCreator.stopEwsAll();
    }

    public void stop(long accountId) {
        LogTimber.tag(TAG).v("stop(%d)", accountId);
        ewsJobCreator.stopEwsByAccountId(accountId);
    }

    public void stop(long accountId, long mailboxId) {
        LogTimber.tag(TAG).v("stop(%d, %d)", accountId, mailboxId);
        ewsJobCreator.stopEwsByMailboxId(accountId, mailboxId);
    }

    public void stopIfNeed(long accountId, long mailboxId, long timeInSec, boolean avoidPreparePing) {
        LogTimber.tag(TAG).v("stopIfNeed(%d, %d, %d, %b)", accountId, mailboxId, timeInSec,
                avoidPreparePing);
        ewsJobCreator.stopIfNeed(accountId, mailboxId, timeInSec, avoidPreparePing);
    }

    /**
     * The manager keeps no schedule state of its own, so the answer comes entirely from the
     * creator.
     */
    public boolean hasSchedule() {
        return ewsJobCreator.hasEwsSchedule();
    }
}
