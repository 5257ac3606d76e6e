/*
 * Records a pending change to one message's state: the read and favorite values, flag times, flag
 * subject and type, category, and draft edits. Most of these are kept as old and new values side
 * by side. The getNew* accessors return -1 or null when old and new match, so callers update only
 * the fields that differ. The static is*Changed helpers inspect those pairs. Draft edits are a bit
 * mask built from the DRAFT_MODIFIED_FLAGS_* values, and convertToChangesMap groups a batch of
 * changes by mailbox id.
 */
package com.brivirix.hd3.data.model;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.entity.MessageStateChangeEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MessageStateChangeProxy implements MessageStateChangeEntity {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_FAILED = 2;

    public static final String LOG_TAG = "MessageStateChange";

    public static final int MAX_UPSYNC_EMAIL_TRY_COUNT = 100;

    /**
     * Bit values for mDraftModifiedFlags. Each is a distinct power of two, so several can be OR-ed
     * into one int.
     */
    public static final int DRAFT_MODIFIED_FLAGS_CHANGED = 1;
    public static final int DRAFT_MODIFIED_FLAGS_READ_CHANGED = 2;
    public static final int DRAFT_MODIFIED_FLAGS_FLAG_CHANGED = 4;
    public static final int DRAFT_MODIFIED_FLAGS_CATEGORIES_CHANGED = 8;
    public static final int DRAFT_MODIFIED_FLAGS_TO_CHANGED = 0x10;
    public static final int DRAFT_MODIFIED_FLAGS_CC_CHANGED = 0x20;
    public static final int DRAFT_MODIFIED_FLAGS_BCC_CHANGED = 0x40;
    public static final int DRAFT_MODIFIED_FLAGS_REPLY_TO_CHANGED = 0x80;
    public static final int DRAFT_MODIFIED_FLAGS_SUBJECT_CHANGED = 0x100;
    public static final int DRAFT_MODIFIED_FLAGS_BODY_CHANGED = 0x200;
    public static final int DRAFT_MODIFIED_FLAGS_ATTACHMENT_CHANGED = 0x400;
    public static final int DRAFT_MODIFIED_FLAGS_IMPORTANCE_CHANGED = 0x800;
    /**
     * Read, flag and categories bits together: 2 | 4 | 8 = 14 (0xE).
     * isDraftDefaultPropertyOnlyChanged splits the draft mask with it.
     */
    public static final int DRAFT_MODIFIED_FLAGS_MASK_DEFAULT_PROPERTY_CHANGED =
            DRAFT_MODIFIED_FLAGS_READ_CHANGED | DRAFT_MODIFIED_FLAGS_FLAG_CHANGED
                    | DRAFT_MODIFIED_FLAGS_CATEGORIES_CHANGED;

    public static final String DRAFT_MODIFIED_FLAGS = "draftModifiedFlags";
    public static final String DRAFT_DELETED_ATT_FILE_REFERENCE = "draftDeletedAttFileReference";

    private long mMessageKey;
    private String mServerId;
    private long mLastId;
    private int mTryCount;

    /**
     * The old read and favorite values are final and have no setters, so the baseline for the
     * getNew* comparisons stays fixed after construction.
     */
    private final int mOldFlagRead;
    private int mNewFlagRead;

    private final int mOldFlagFavorite;
    private int mNewFlagFavorite;

    private final long mMailboxId;

    private long mFlagStartTime;
    private long mFlagDueTime;
    private long mFlagCompleteTime;
    private long mFlagReminder;

    private String mOldCategory;
    private String mNewCategory;

    /**
     * The old flag times are not constructor parameters. The constructor sets all three to one
     * constant, so isFlagTimeChanged compares the new times against that constant.
     */
    private long mOldFlagStartTime;
    private long mOldFlagDueTime;
    private long mOldFlagReminder;

    private String mOldFlagSubject;
    private String mNewFlagSubject;

    private String mOldFlagType;
    private String mNewFlagType;

    private int mDraftModifiedFlags;
    private String mDraftDeletedAttFileReference;
    /**
     * Starts empty and receives at most the one reference passed to the constructor.
     * setDraftDeletedAttFileReference updates only the single field, not this list.
     */
    private List<String> mDraftDeletedAttFileReferences = Lists.newArrayList();

    public MessageStateChangeProxy(final long messageKey,
                                  final String serverId,
                                  final long lastId,
                                  final int tryCount,
                                  final int oldFlagRead,
                                  final int newFlagRead,
                                  final int oldFlagFavorite,
                                  final int newFlagFavorite,
                                  final String oldCategory,
                                  final String newCategory,
                                  final long flagStartTime,
                                  final long flagDueTime,
                                  final long flagCompleteTime,
                                  final long flagReminder,
                                  final long mailboxId,
                                  final String oldFlagSubject,
                                  final String newFlagSubject,
                                  final String oldFlagType,
                                  final String newFlagType,
                                  final int modifiedFlags,
                                  final String attFileId) {
        mMessageKey = messageKey;
        mServerId = serverId;
        mLastId = lastId;
        mTryCount = tryCount;
        mOldFlagRead = oldFlagRead;
        mNewFlagRead = newFlagRead;
        mOldFlagFavorite = oldFlagFavorite;
        mNewFlagFavorite = newFlagFavorite;
        mOldCategory = oldCategory;
        mNewCategory = newCategory;
        mMailboxId = mailboxId;

        mFlagStartTime = flagStartTime;
        mFlagDueTime = flagDueTime;
        mFlagCompleteTime = flagCompleteTime;
        mFlagReminder = flagReminder;
        mOldFlagStartTime = -62135769600000L;
        mOldFlagDueTime = -62135769600000L;
        mOldFlagReminder = -62135769600000L;
        mOldFlagSubject = oldFlagSubject;
        mNewFlagSubject = newFlagSubject;
        mOldFlagType = oldFlagType;
        mNewFlagType = newFlagType;

        mDraftModifiedFlags = modifiedFlags;
        mDraftDeletedAttFileReference = attFileId;

        // A null or empty attFileId adds nothing, so the list stays empty.
        if (!TextUtils.isEmpty(attFileId)) {
            mDraftDeletedAttFileReferences.add(attFileId);
        }
    }

    public int getOldFlagRead() {
        return mOldFlagRead;
    }

    public int getOldFlagFavorite() {
        return mOldFlagFavorite;
    }

    @Override
    public final int getTryCount() {
        return mTryCount;
    }

    public long getLastId() {
        return mLastId;
    }

    public void setLastId(long lastId) {
        mLastId = lastId;
    }

    @Override
    public final long getMessageId() {
        return mMessageKey;
    }

    public final String getServerId() {
        return mServerId;
    }

    /**
     * Example: old 1 and new 1 give -1, while old 0 and new 1 give 1. getOldFlagRead supplies the
     * baseline.
     */
    public final int getNewFlagRead() {
        if (mOldFlagRead == mNewFlagRead) {
            // No change, so it shouldn't be updated.
            return -1;
        }
        return mNewFlagRead;

    }

    public void setNewFlagRead(final int newFlagRead) {
        mNewFlagRead = newFlagRead;
    }

    /**
     * Same rule as getNewFlagRead. getRealNewFlagFavorite returns the stored value without this
     * check.
     */
    public final int getNewFlagFavorite() {
        if (mOldFlagFavorite == mNewFlagFavorite) {
            // No change, so it shouldn't be updated.
            return -1;
        }
        return mNewFlagFavorite;
    }

    public final int getRealNewFlagFavorite() {
        return mNewFlagFavorite;
    }

    public final boolean isFlagTimeChanged() {
        return isFlagTimeChanged(this);
    }


    public final boolean isFlagSubjectChanged() {
        return isFlagSubjectChanged(this);
    }


    public final boolean isFlagTypeChanged() {
        return isFlagTypeChanged(this);
    }

    public final boolean isDraftChanged() {
        return isDraftChanged(this);
    }

    public final int getDraftModifiedFlags() {
        return mDraftModifiedFlags;
    }

    public long getFlagStartTime() {
        return mFlagStartTime;
    }

    public long getFlagDueTime() {
        return mFlagDueTime;
    }

    public long getFlagCompleteTime() {
        return mFlagCompleteTime;
    }

    public long getFlagReminder() {
        return mFlagReminder;
    }

    /**
     * Returns null when CategoryProxy.isEqual judges old and new equal. Otherwise it returns the
     * new value, which may itself be null.
     */
    public final String getNewCategory() {
        if (CategoryProxy.isEqual(mOldCategory, mNewCategory)) {
            return null;
        }
        return mNewCategory;
    }

    @Nullable
    public String getOldCategory() {
        return mOldCategory;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so null and null give null. A null new subject
     * with a non-null old one also returns null.
     */
    public final String getNewFlagSubject() {
        if (TextUtils.equals(mOldFlagSubject, mNewFlagSubject)) {
            return null;
        }
        return mNewFlagSubject;
    }

    public final String getNewFlagType() {
        if (TextUtils.equals(mOldFlagType, mNewFlagType)) {
            return null;
        }
        return mNewFlagType;
    }

    public final String getOldFlagSubject() {
        return mOldFlagSubject;
    }

    public final String getOldFlagType() {
        return mOldFlagType;
    }

    @Override
    public final long getMailboxId() {
        return mMailboxId;
    }

    public final List<String> getDraftDeletedAttFileReferences() {
        return mDraftDeletedAttFileReferences;
    }

    /**
     * True only when the favorite value is unchanged, equals 1, and at least one of start, due or
     * reminder time differs from its old value. Completion time is not compared. A change to the
     * favorite value itself gives false.
     */
    public static boolean isFlagTimeChanged(MessageStateChangeProxy change) {
        if (change == null) {
            return false;
        }
        if (change.mOldFlagFavorite != change.mNewFlagFavorite) {
            return false;
        }
        if (change.mNewFlagFavorite != 1) {
            return false;
        }
        if (change.mOldFlagStartTime != change.mFlagStartTime ||
                change.mOldFlagDueTime != change.mFlagDueTime ||
                change.mOldFlagReminder != change.mFlagReminder) {
            return true;
        }

        return false;
    }

    /**
     * Returns false for a null change, a new favorite value of 0, or a null new subject. Otherwise
     * the result rests on comparing the new subject with the old one.
     */
    private static boolean isFlagSubjectChanged(MessageStateChangeProxy change) {
        if (change == null) {
            return false;
        }
        if (change.mNewFlagFavorite == 0) {
            return false;
        }
        if (change.mNewFlagSubject == null) {
            return false;
        }
        if (change.mNewFlagSubject.equals(change.mOldFlagSubject)) {
            return true;
        }

        return false;
    }

    /**
     * Same guards as isFlagSubjectChanged, applied to the flag type instead of the subject.
     */
    private static boolean isFlagTypeChanged(MessageStateChangeProxy change) {
        if (change == null) {
            return false;
        }
        if (change.mNewFlagFavorite == 0) {
            return false;
        }
        if (change.mNewFlagType == null) {
            return false;
        }
        if (change.mNewFlagType.equals(change.mOldFlagType)) {
            return true;
        }

        return false;
    }

    /**
     * Any positive mask counts as changed; 0 or a negative value does not. The argument must be
     * non-null because it is read without a check.
     */
    public static boolean isDraftChanged(MessageStateChangeProxy change) {
        if (change.mDraftModifiedFlags > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one default-property bit is set and no other bit is. Example: 2|8 = 10
     * gives true. 2|0x200 = 0x202 gives false because the body bit lies outside the mask, and 0x10
     * alone gives false.
     */
    public boolean isDraftDefaultPropertyOnlyChanged() {
        boolean propertyChanged = false;
        if (isDraftChanged()) {
            int defaultPropertyChanged = mDraftModifiedFlags & DRAFT_MODIFIED_FLAGS_MASK_DEFAULT_PROPERTY_CHANGED;
            if (defaultPropertyChanged != 0) {
                int draftContentChanged = mDraftModifiedFlags & ~DRAFT_MODIFIED_FLAGS_MASK_DEFAULT_PROPERTY_CHANGED;
                if (draftContentChanged == 0) {
                    propertyChanged = true;
                }
            }
        }

        return  propertyChanged;
    }

    /**
     * Groups changes by mailbox id into a LongSparseArray and keeps each list in input order.
     * Returns null for a null input and also for an empty list, so callers never get an empty map.
     */
    public static LongSparseArray<List<MessageStateChangeProxy>> convertToChangesMap(final List<MessageStateChangeProxy> changes) {
        if (changes == null) {
            return null;
        }
        final LongSparseArray<List<MessageStateChangeProxy>> changesMap = new LongSparseArray<>();
        for (MessageStateChangeProxy change : changes) {
            // A missing key yields null, so a new list is created the first time each mailbox id
            // appears.
            List<MessageStateChangeProxy> list = changesMap.get(change.mMailboxId);

            if (list == null) {
                list = new ArrayList<>();
                changesMap.put(change.mMailboxId, list);
            }

            list.add(change);
        }

        if (changesMap.size() == 0) {
            return null;
        }
        return changesMap;
    }

    public void setNewFlagFavorite(int newFlagFavorite) {
        this.mNewFlagFavorite = newFlagFavorite;
    }

    public void setNewCategory(@Nullable String newCategory) {
        this.mNewCategory = newCategory;
    }

    public void setFlagStartTime(long flagStartTime) {
        this.mFlagStartTime = flagStartTime;
    }

    public void setFlagDueTime(long flagDueTime) {
        this.mFlagDueTime = flagDueTime;
    }

    public void setFlagCompleteTime(long flagCompleteTime) {
        this.mFlagCompleteTime = flagCompleteTime;
    }

    public void setFlagReminder(long flagReminder) {
        this.mFlagReminder = flagReminder;
    }

    public void setNewFlagSubject(@Nullable String newFlagSubject) {
        this.mNewFlagSubject = newFlagSubject;
    }

    public void setNewFlagType(@Nullable String newFlagType) {
        this.mNewFlagType = newFlagType;
    }

    public void setDraftModifiedFlags(int draftModifiedFlags) {
        this.mDraftModifiedFlags = draftModifiedFlags;
    }

    public void setDraftDeletedAttFileReference(@Nullable String draftDeletedAttFileReference) {
        this.mDraftDeletedAttFileReference = draftDeletedAttFileReference;
    }
}
