/*
 * Adds up per-sync counts of added, updated and deleted emails, attachments and a rubus counter.
 * The send methods then report these totals only by writing log lines. add ignores mailbox types
 * of 64 and above.
 */
package com.brivirix.hd3.data.service.handler;

import android.content.Context;
import android.util.Log;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasConstants;

public class SyncResultCollector {
    private static final String LOG = "SyncResultCollector";
    public int mEmailAddCount  = 0;             /* 신규 메일 */
    public int mEmailUpdateCount  = 0;          /* Update 메일 */
    public int mEmailDeleteCount  = 0;          /* Delete 메일 */
    public int mAttachmentCount  = 0;           /* 첨부파일 */
    /**
     * Starts at 0 as an int field, and setImapCollector also resets it to 0.
     */
    public int mRubusCount ;
    private final DomainFactory mFactory;
    private boolean mImapCollector;


    public SyncResultCollector(DomainFactory factory){
        mFactory = factory;
        mImapCollector = false;
    }

    /**
     * Besides setting the flag, this resets mRubusCount, so any rubus counts added before the call
     * are discarded.
     */
    public void setImapCollector(boolean value){
        mImapCollector = value;
        mRubusCount = 0;
    }

    /**
     * Counts are summed as given: add(1, 2, 0, 0, 1, 0) raises mEmailAddCount by 2 and
     * mAttachmentCount by 1, while add(64, ...) changes nothing.
     */
    public void add(int mailboxType, int addCnt, int upCnt, int delCnt, int attCnt, int rubusCnt){
        if (mailboxType >= 64) {
            return;
        }

        mEmailAddCount += addCnt;
        mEmailUpdateCount += upCnt;
        mEmailDeleteCount += delCnt;
        mAttachmentCount += attCnt;
        mRubusCount += rubusCnt;
    }

    public void sendRubusServiceIfNeed(Context context){
        if (mRubusCount > 0) {
            if (EasConstants.LOGD) {
                Log.d(LOG, "wakeUp RubusService [Rubus :" + mRubusCount + "]");
            }
        }
    }

    /**
     * Logs only when at least one email was added, and writes the info line whether or not
     * EasConstants.LOGD is set.
     */
    public void sendAvatarServiceIfNeed(Context context){
        if (mEmailAddCount > 0) {
            if (EasConstants.LOGD) {
                Log.d(LOG, "wakeUp AvatarService [Add email:" + mEmailAddCount + "]");
            }

            LogTimber.tag(LOG).i("new email :" + mEmailAddCount);
        }
    }

    /**
     * Logs the attachment count whenever LOGD is set, even when the count is 0.
     */
    public void sendAutoDownloadIfNeed(Context context, boolean autoDownloadEnabled){
        if (EasConstants.LOGD) {
            Log.d(LOG, "wakeUp AutoDownloader [Attachment count:" + mAttachmentCount  + "]");
        }
    }
}
