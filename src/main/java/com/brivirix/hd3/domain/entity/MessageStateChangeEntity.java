/*
 * Describes one pending change to a stored message, keyed by messageId, serverId and mailboxId. It
 * carries the old and new read and favorite flags, the categories, the follow-up flag's subject,
 * type, times and reminder, and the draft edits. Only the new side, the flag times, the draft
 * fields and lastId have setters, so the old values stay as they were read while the new ones can
 * be rewritten.
 */
package com.brivirix.hd3.domain.entity;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public interface MessageStateChangeEntity {
    int getOldFlagRead();
    int getOldFlagFavorite();
    int getTryCount();
    long getLastId();
    void setLastId(long lastId);
    long getMessageId();
    String getServerId();
    int getNewFlagRead();
    void setNewFlagRead(int newFlagRead);
    int getNewFlagFavorite();
    int getRealNewFlagFavorite();
    boolean isFlagTimeChanged();
    boolean isFlagSubjectChanged();
    boolean isFlagTypeChanged();
    boolean isDraftChanged();
    int getDraftModifiedFlags();
    long getFlagStartTime();
    long getFlagDueTime();
    long getFlagCompleteTime();
    long getFlagReminder();
    String getNewCategory();
    @Nullable String getOldCategory();
    String getNewFlagSubject();
    String getNewFlagType();
    String getOldFlagSubject();
    String getOldFlagType();
    long getMailboxId();
    List<String> getDraftDeletedAttFileReferences();
    boolean isDraftDefaultPropertyOnlyChanged();
    void setNewFlagFavorite(int newFlagFavorite);
    void setNewCategory(@Nullable String newCategory);
    void setFlagStartTime(long flagStartTime);
    void setFlagDueTime(long flagDueTime);
    void setFlagCompleteTime(long flagCompleteTime);
    void setFlagReminder(long flagReminder);
    void setNewFlagSubject(@Nullable String newFlagSubject);
    void setNewFlagType(@Nullable String newFlagType);
    void setDraftModifiedFlags(int draftModifiedFlags);
    /**
     * Takes a single nullable reference, while getDraftDeletedAttFileReferences returns a list.
     */
    void setDraftDeletedAttFileReference(@Nullable String draftDeletedAttFileReference);
}
