/*
 * Carries one sync's outcome in settable fields; the boxed fields start null, so an unset value
 * differs from zero or false, while the primitive fields start at 0 or false.
 */
package com.brivirix.hd3.domain.model;

/**
 * The outcome of one mailbox sync as it is written back to the mailbox: UI status, last result,
 * time, sync result text, suspension and error detail. A plain bean, so both property and setter
 * syntax reach it.
 */
public class MailboxSyncInfo {
    /**
     * Primitive, so it reads 0 until set.
     */
    private int uiSyncStatus;
    /**
     * Boxed, so null means no last result was set.
     */
    private Integer uiLastSyncResult;
    /**
     * Boxed like the fields below it; null means no time was given.
     */
    private Long syncTime;
    private String syncResult;
    private Boolean suspendSync;
    private String syncErrorDetail;
    /**
     * Starts at 0, and the setter replaces the value rather than adding to it.
     */
    private int totalChangeCount;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean newMailNotify;

    public int getUiSyncStatus() { return uiSyncStatus; }
    public void setUiSyncStatus(int value) { uiSyncStatus = value; }

    public Integer getUiLastSyncResult() { return uiLastSyncResult; }
    public void setUiLastSyncResult(Integer value) { uiLastSyncResult = value; }

    public Long getSyncTime() { return syncTime; }
    public void setSyncTime(Long value) { syncTime = value; }

    public String getSyncResult() { return syncResult; }
    public void setSyncResult(String value) { syncResult = value; }

    public Boolean getSuspendSync() { return suspendSync; }
    public void setSuspendSync(Boolean value) { suspendSync = value; }

    public String getSyncErrorDetail() { return syncErrorDetail; }
    public void setSyncErrorDetail(String value) { syncErrorDetail = value; }

    public int getTotalChangeCount() { return totalChangeCount; }
    public void setTotalChangeCount(int value) { totalChangeCount = value; }

    /**
     * Named getNewMailNotify rather than isNewMailNotify, so Kotlin sees it as the property
     * newMailNotify.
     */
    public boolean getNewMailNotify() { return newMailNotify; }
    public void setNewMailNotify(boolean value) { newMailNotify = value; }
}
