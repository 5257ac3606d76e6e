/*
 * Mutable record of one folder of an account, whether it holds mail, calendar, contacts, tasks or
 * notes, together with its sync state and flag fields. The static helpers map a numeric mailbox
 * type to a kind (1 mail through 5 notes), map a kind to its types and to a provider authority,
 * and map an authority back to a kind. These tables must stay in step with each other. Other
 * static helpers each test one bit of flags, flags2 or shareFlags, and the default methods apply
 * them to this mailbox's own fields. createIndexRange turns the UIDNEXT recorded when the first
 * sync began into the UID range that sync must cover.
 */
package com.brivirix.hd3.domain.entity;

import android.os.Bundle;
import com.brivirix.hd3.domain.entity.consts.MailboxType;
import com.brivirix.hd3.domain.model.DisplayRecipientViewOption;
import com.brivirix.hd3.domain.model.ImapIndexRange;
import com.brivirix.hd3.domain.model.InitSyncData;
import com.brivirix.hd3.domain.model.NxExtraDav;
import com.brivirix.hd3.domain.model.NxExtraGSuite;
import com.brivirix.hd3.domain.model.NxFolderPermission;
import com.brivirix.hd3.domain.model.RemoteMailboxInfo;
import com.brivirix.hd3.domain.model.VirtualMailbox;
import com.brivirix.hd3.domain.model.ews.EWSMailboxInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MailboxEntity {
    boolean isAvailableFavorite();
    String getGmailDisplayName();
    String getServerIdToGmailLabel();
    boolean isGmailFolder();
    boolean isCalendarsOnDeviceFolder();
    @Nullable String getNextPageToken();
    void setNextPageToken(@Nullable String nextPageToken);
    String getConnectedEwsId();
    void setConnectedEwsId(String connectedEwsId);
    boolean isInitSyncKey();
    boolean canHaveMessagesMoved();
    int getHashes();
    @Nullable String getDisplayName();
    void setDisplayName(String displayName);
    @androidx.annotation.Nullable String getShortDisplayName();
    void setShortDisplayName(String shortDisplayName);
    @Nullable String getServerId();
    void setServerId(String serverId);
    @Nullable String getParentServerId();
    void setParentServerId(String parentServerId);
    long getParentKey();
    void setParentKey(long parentKey);
    long getAccountKey();
    void setAccountKey(long accountKey);
    int getType();
    void setType(int type);
    int getDelimiter();
    void setDelimiter(int delimiter);
    @Nullable String getSyncKey();
    void setSyncKey(String syncKey);
    int getSyncLookback();
    void setSyncLookback(int syncLookback);
    int getSyncInterval();
    void setSyncInterval(int syncInterval);
    int getLastSyncLookback();
    void setLastSyncLookback(int lastSyncLookback);
    long getSyncTime();
    void setSyncTime(long syncTime);
    boolean getFlagVisible();
    void setFlagVisible(boolean flagVisible);
    int getFlags();
    void setFlags(int flags);
    String getSyncStatus();
    void setSyncStatus(String syncStatus);
    long getLastTouchedTime();
    void setLastTouchedTime(long lastTouchedTime);
    int getUiSyncStatus();
    void setUiSyncStatus(int uiSyncStatus);
    int getUiLastSyncResult();
    void setUiLastSyncResult(int uiLastSyncResult);
    int getTotalCount();
    void setTotalCount(int totalCount);
    @Nullable String getHierarchicalName();
    void setHierarchicalName(String hierarchicalName);
    long getLastFullSyncTime();
    void setLastFullSyncTime(long lastFullSyncTime);
    int getMessageCount();
    void setMessageCount(int messageCount);
    int getFavoriteOrder();
    void setFavoriteOrder(int favoriteOrder);
    DisplayRecipientViewOption getViewOption();
    void setViewOption(DisplayRecipientViewOption viewOption);
    boolean getSuspendSync();
    void setSuspendSync(boolean suspendSync);
    @Nullable String getSyncResult();
    void setSyncResult(String syncResult);
    long getAttemptDate();
    void setAttemptDate(long attemptDate);
    long getEarliestDate();
    void setEarliestDate(long earliestDate);
    int getFavoriteFlags();
    void setFavoriteFlags(int favoriteFlags);
    int getShareFlags();
    void setShareFlags(int shareFlags);
    @Nullable String getSyncErrorDetails();
    void setSyncErrorDetails(String syncErrorDetails);
    int getFlags2();
    void setFlags2(int flags2);
    EWSMailboxInfo getEwsInfo();
    void setEwsInfo(EWSMailboxInfo ewsInfo);
    int getColor();
    void setColor(int color);
    NxFolderPermission getPermission();
    void setPermission(NxFolderPermission permission);
    @Nullable NxExtraGSuite getExtraGSuite();
    void setExtraGSuite(NxExtraGSuite extraGSuite);
    String getETag();
    void setETag(String eTag);
    int getInboxCategory();
    void setInboxCategory(int inboxCategory);
    NxExtraDav getExtraDav();
    void setExtraDav(NxExtraDav extraDav);
    long getId();
    void setId(long id);
    int getUnreadCount();
    void setUnreadCount(int unreadCount);
    boolean getExpand();
    void setExpand(boolean expand);
    @androidx.annotation.Nullable RemoteMailboxInfo getRemoteInfo();
    void setRemoteInfo(@androidx.annotation.Nullable RemoteMailboxInfo info);
    @Nullable RemoteMailboxInfo getSyncStateInfo();
    void setSyncStateInfo(@Nullable RemoteMailboxInfo info);
    @NotNull InitSyncData getInitSyncData();
    void setInitSyncData(@NotNull InitSyncData initSyncStatus);

    /**
     * Platform calendar and contacts provider authorities; getMailboxKind maps them to kinds 2 and
     * 3, and getAuthorityWithMailboxKind maps those kinds back to them.
     */
    String CALENDAR_AUTHORITY = "com.android.calendar";
    String CONTACTS_AUTHORITY = "com.android.contacts";

    /** flags2 bits of a mailbox. */
    int FLAG2_OTHER_CALENDAR = 0x1;
    /**
     * Each flags2 constant is a separate bit, so one mailbox can carry several at once;
     * FLAG2_LOCAL_CALENDAR_FOLDER further down uses 0x4.
     */
    int FLAG2_LOCAL_CONTACT_FOLDER = 0x2;

    /** flags bit of the local folder that holds the LDAP contacts. */
    int FLAG_LOCAL_LDAP_CONTACTS = 0x100000;

    /** shareFlags bit of an EWS public folder. */
    int SHARE_FLAG_PUBLIC_FOLDER = 0x2;

    /** Mailbox types that sync. */
    Set<Integer> SYNCABLE_TYPES = Set.of(0, 1, 7, 13, 4, 3, 5, 27, 26, 20, 6, 65, 70, 66, 80, 67, 71, 72, 73, 17, 8, 49, 50);

    /** Bundle key of the i-th mailbox id of a sync request. */
    static String formatMailboxIdExtra(int index) {
        // The index is appended as decimal text, so index 0 gives "__mailboxId0" and index 12
        // gives "__mailboxId12".
        return "__mailboxId" + index;
    }

    /**
     * Bundle.getBoolean returns false for an absent key, so extras without the key never count as
     * account-only; the push-only and account-sync checks below follow the same rule.
     */
    static boolean isAccountOnlyExtras(Bundle extras) {
        return extras.getBoolean("__account_only__");
    }

    static boolean isPushOnlyExtras(Bundle extras) {
        return extras.getBoolean("__push_only__");
    }

    static boolean isAccountSyncExtra(Bundle extras) {
        return extras.getBoolean("__account_sync__");
    }

    /** The kind of a mailbox type: 1 mail, 2 calendar, 3 contacts, 4 tasks, 5 notes. */
    static int getKindMailbox(int mailboxType) {
        // Any type not listed, including a negative one, falls to the default and counts as mail
        // (1). For example, 71 gives 4 (tasks) and 27 gives 1.
        switch (mailboxType) {
            case 65: case 70: return 2;
            case 66: case 80: return 3;
            case 67: case 71: return 4;
            case 72: case 73: return 5;
            default: return 1;
        }
    }

    static int getMailboxKind(String authority) {
        // Exact string matches in a fixed order; an authority equal to none of the four, including
        // the mail authority, yields 1.
        if (CALENDAR_AUTHORITY.equals(authority)) return 2;
        if (CONTACTS_AUTHORITY.equals(authority)) return 3;
        if (TaskEntity.AUTHORITY.equals(authority)) return 4;
        if (NoteEntity.AUTHORITY.equals(authority)) return 5;
        return 1;
    }

    /**
     * For kinds 2 to 5, the pair returned is exactly the pair that getKindMailbox maps back to
     * that kind, so changing one table means changing the other. Any other kind gives the mail
     * types, and 4 (the outbox) is included only when withOutbox is true.
     */
    static int[] getMailboxTypes(int kind, boolean withOutbox) {
        switch (kind) {
            case 2: return new int[]{65, 70};
            case 3: return new int[]{66, 80};
            case 4: return new int[]{67, 71};
            case 5: return new int[]{72, 73};
            default:
                // Each call builds a new array, so a caller may change the result without
                // affecting later calls.
                return withOutbox
                        ? new int[]{0, 1, 3, 4, 5, 6, 7, 17, 13, 27, 20, 26, 21, 22, 23, 24, 25}
                        : new int[]{0, 1, 3, 5, 6, 7, 17, 13, 27, 20, 26, 21, 22, 23, 24, 25};
        }
    }

    /** The mailbox types of a kind, outbox included. */
    static List<Integer> findTypesByKind(int kind) {
        List<Integer> types = new ArrayList<>();
        // Keeps the array's order. Kinds 2 to 5 give two entries each, and any other kind gives
        // all 17 mail types, since the outbox is always included here.
        for (int type : getMailboxTypes(kind, true)) types.add(type);
        return types;
    }

    /** The sync authority of a mailbox kind. */
    static String getAuthorityWithMailboxKind(int kind) {
        switch (kind) {
            case 2: return CALENDAR_AUTHORITY;
            case 3: return CONTACTS_AUTHORITY;
            case 4: return TaskEntity.AUTHORITY;
            case 5: return NoteEntity.AUTHORITY;
            // Covers kind 1 and any unknown kind, returning the mail provider authority that
            // MessageEntity holds.
            default: return MessageEntity.authority;
        }
    }

    static String getAuthority(int mailboxType) {
        // Chains the two mappings. For example, type 80 gives kind 3 and so the contacts
        // authority, while an unlisted type gives the mail authority.
        return getAuthorityWithMailboxKind(getKindMailbox(mailboxType));
    }

    static boolean isSyncableType(int mailboxType) {
        // Plain membership in SYNCABLE_TYPES. For example, 65 is syncable, while 21 is not, even
        // though getMailboxTypes lists 21 among the mail types.
        return SYNCABLE_TYPES.contains(mailboxType);
    }

    static boolean isVirtualMailbox(long mailboxId) {
        // Decided from the id alone by VirtualMailbox, without reading any field of a mailbox.
        return VirtualMailbox.isVirtualMailbox(mailboxId);
    }

    static boolean isPublicFolder(int shareFlags) {
        // Tests bit 0x2 only. For example, shareFlags 3 counts as a public folder and 1 does not.
        return (shareFlags & SHARE_FLAG_PUBLIC_FOLDER) != 0;
    }

    static boolean isOtherCalendar(int flags2) {
        // Bits are tested independently. For example, flags2 5 (0x1 | 0x4) counts both as another
        // calendar and, through isLocalCalendarFolder, as a local calendar.
        return (flags2 & FLAG2_OTHER_CALENDAR) != 0;
    }

    static boolean isLocalContactFolder(int flags2) {
        return (flags2 & FLAG2_LOCAL_CONTACT_FOLDER) != 0;
    }

    static boolean isLocalLDAPContactsFolder(int flags) {
        // Reads bit 0x100000 of flags, not flags2; passing flags2 here would test the wrong field.
        return (flags & FLAG_LOCAL_LDAP_CONTACTS) != 0;
    }

    /** An outbox (type 4) that the server knows, i.e. one with a server id. */
    static boolean isRemoteOutbox(int mailboxType, String serverId) {
        // Null and empty server ids both count as not on the server, so type 4 with "" gives
        // false.
        return mailboxType == 4 && serverId != null && !serverId.isEmpty();
    }

    /** The folder type the UI shows for a mailbox type. */
    static int getFolderTypeFromMailboxType(int mailboxType) {
        return MailboxType.toFolderType(mailboxType);
    }

    /** A stable color for a mailbox, derived from its account and server id. */
    static int generateColor(String accountId, String serverId) {
        // String.hashCode can be negative; floorMod keeps the hue in 0..359, so a hash of -1 gives
        // 359 rather than -1. A null id is joined in as the text "null" instead of throwing. The
        // same account and server id always give the same hue.
        float hue = Math.floorMod((accountId + "/" + serverId).hashCode(), 360);
        // HSBtoRGB takes the hue as a fraction of a full turn and returns a packed RGB int with
        // alpha 0xFF. Saturation and brightness are fixed, so only the hue varies between
        // mailboxes.
        return java.awt.Color.HSBtoRGB(hue / 360f, 0.55f, 0.85f);
    }

    /** flags2 bit of a calendar kept on this machine only. */
    int FLAG2_LOCAL_CALENDAR_FOLDER = 0x4;

    default boolean isLocalCalendarFolder() {
        // Tests this mailbox's own flags2 directly, since no static form of this check exists.
        return (getFlags2() & FLAG2_LOCAL_CALENDAR_FOLDER) != 0;
    }

    default boolean isLocalContactFolder() {
        // The instance forms read this mailbox's own field and pass it to the static check of the
        // same name, so both give the same answer.
        return isLocalContactFolder(getFlags2());
    }

    default boolean isLocalLDAPContactsFolder() {
        return isLocalLDAPContactsFolder(getFlags());
    }
    default boolean isRemoteOutbox() {
        return isRemoteOutbox(getType(), getServerId());
    }

    /** A drafts folder (type 3) that the server knows. */
    default boolean isRemoteDrafts() {
        // The same test as isRemoteOutbox, applied to type 3: a null or empty server id gives
        // false.
        return getType() == 3 && getServerId() != null && !getServerId().isEmpty();
    }

    /** The server's drafts folder itself, not one below another folder. */
    default boolean isRootRemoteDrafts() {
        // A parent key of 0 or below counts as no parent. For example, a drafts folder with
        // parentKey 0 qualifies and one with parentKey 12 does not.
        return isRemoteDrafts() && getParentKey() <= 0;
    }

    /** A system mail folder: inbox, drafts, outbox, sent, trash or junk. */
    default boolean isMainEmailFolder() {
        return MailboxType.isMailSystemType(getType());
    }

    default boolean isSyncable() {
        return isSyncableType(getType());
    }

    /** Types 8 and 49 are search folders. */
    default boolean isSearchFolder() {
        return getType() == 8 || getType() == 49;
    }

    /** A folder shared from another EWS mailbox. */
    default boolean isEWSSharedFolder() {
        // Any non-zero share flag counts, so a public folder (bit 0x2) is also reported as shared.
        return getShareFlags() != 0;
    }
    /**
     * The UIDs the first sync covers: those below the UIDNEXT the server gave when it started, or
     * null when the mailbox had no messages then.
     */
    default ImapIndexRange createIndexRange() {
        InitSyncData data = getInitSyncData();
        // getInitSyncData is annotated @NotNull, yet null is still checked here, so a missing
        // record or a missing UIDNEXT yields null instead of an exception.
        if (data == null || data.getUidNext() == null) return null;
        try {
            // UIDNEXT is stored as text; a value that is not a number is caught below and also
            // yields null.
            long uidNext = Long.parseLong(data.getUidNext());
            // For example, UIDNEXT 101 gives the range 1 to 100. UIDNEXT 1, 0 or a negative value
            // gives null, because no UID lies below it.
            return uidNext > 1 ? new ImapIndexRange(1, uidNext - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
