/*
 * Holds one folder record of an account (mail, calendar, contacts, tasks or notes, told apart by
 * its integer type) as a mutable bean behind MailboxEntity, with static helpers that work on type
 * numbers and bundles. The helpers map a type to its kind, a kind or content authority to its list
 * of types, and a kind to the authority used for syncing. They also turn Gmail-style types into
 * labels and display names. Permission, EWS and GSuite extras are packed into strings for storage
 * and unpacked again. Sync requests carry mailbox ids in a Bundle that createSyncBundle writes and
 * getMailboxIdsFromBundle reads back, while the only shared state is two static tables filled once
 * in the static initializer.
 */
package com.brivirix.hd3.data.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Objects;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.imap.ImapUtils;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.entity.NoteEntity;
import com.brivirix.hd3.domain.entity.TaskEntity;
import com.brivirix.hd3.domain.model.DisplayRecipientViewOption;
import com.brivirix.hd3.domain.model.InitSyncData;
import com.brivirix.hd3.domain.model.NxExtraDav;
import com.brivirix.hd3.domain.model.NxExtraGSuite;
import com.brivirix.hd3.domain.model.NxFolderPermission;
import com.brivirix.hd3.domain.model.RemoteMailboxInfo;
import com.brivirix.hd3.domain.model.ews.EWSMailboxInfo;
import com.brivirix.hd3.utils.PackedString;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Mailbox represents one "folder" in the user's account.
 */
public class MailboxProxy implements MailboxEntity {

    /**
     * newSystemMailbox also copies this into serverId, and getGmailDisplayName returns it when
     * neither the type nor the flags pick a fixed name.
     */
    private String displayName;

    private String shortDisplayName;

    /**
     * The Gmail helpers compare this against "[Gmail]/Important" and "[Gmail]/Starred", and
     * newSystemMailbox uses it with the account id to derive the mailbox color.
     */
    private String serverId;

    private String parentServerId;

    /**
     * newSystemMailbox sets this to NO_MAILBOX (-1) for the system mailboxes it creates.
     */
    private long parentKey;

    private long accountKey;

    /**
     * Integer folder type that drives most helpers here: favorite eligibility, Gmail labels and
     * names, whether messages can be moved, and the view option fallback.
     */
    private int type;

    private int delimiter;

    /**
     * A null, empty or "0" key counts as uninitialized; see isInitSyncKey.
     */
    private String syncKey;

    private int syncLookback;

    private int syncInterval;

    private int lastSyncLookback;

    private long syncTime;

    /**
     * Starts true; newSystemMailbox clears it for types 8 and 49.
     */
    private boolean flagVisible = true;

    /**
     * Flags and attributes of the Mailbox.
     */
    private int flags;

    private String syncStatus;

    private long lastTouchedTime;

    /**
     * Sync status, for UI use
     */
    private int uiSyncStatus;

    /**
     * Last sync result, for UI use
     */
    private int uiLastSyncResult;

    private int totalCount;

    private String hierarchicalName;

    private long lastFullSyncTime;

    private int messageCount;

    /**
     * Stays at -1 until setFavoriteOrder assigns a position.
     */
    private int favoriteOrder = -1;

    /**
     * Default falls back to the option derived from the mailbox type.
     */
    private DisplayRecipientViewOption viewOption = DisplayRecipientViewOption.Default;

    private boolean suspendSync;

    private String syncResult;

    private long attemptDate;

    private long earliestDate;

    /**
     * Holds FAVORITE_* values; newSystemMailbox writes 1 (FAVORITE_ON) for every type except 4,
     * which gets 0 (FAVORITE_OFF).
     */
    private int favoriteFlags = 0;

    private int shareFlags;

    private String syncErrorDetails;

    /**
     * A flag word separate from flags; the Gmail-folder and calendars-on-device checks read only
     * this field.
     */
    private int flags2;

    /**
     * Stored as JSON through toEncodeEWSInfo and rebuilt by toDecodeEwsInfo, with null standing
     * for absent in both directions.
     */
    private EWSMailboxInfo ewsInfo;

    private int color;

    /**
     * Its stored text form is produced by toEncodePermission and read back by toDecodePermission.
     */
    private NxFolderPermission permission;

    /**
     * Stored as JSON through toEncodeExtraGSuite and rebuilt by toDecodeExtraGSuite.
     */
    private NxExtraGSuite extraGSuite;

    private String eTag;

    private int inboxCategory = 0;

    private NxExtraDav extraDav;

    private int unreadCount;

    /**
     * Starts at -1, the same value as NO_MAILBOX, until setId assigns a real id; toString prints
     * it as it stands.
     */
    private long id = -1L;

    private boolean expand = false;

    private String nextPageToken;

    private String connectedEwsId;

    /**
     * Kept apart from syncMailboxInfo below; getRemoteInfo and getSyncStateInfo each return only
     * their own field.
     */
    private RemoteMailboxInfo remoteMailboxInfo;

    private RemoteMailboxInfo syncMailboxInfo;

    @NotNull
    private InitSyncData initSyncData = InitSyncData.Companion.getDefault();

    /**
     * Types 0, 3, 4, 5 and 6 can't be favorites; every other type can, unknown ones included.
     * These are the same five types as REQUIRED_FOLDER_TYPES.
     */
    public boolean isAvailableFavorite() {
        switch (getType()) {
            case 0: // inbox
            case 3: // drafts
            case 4: // outbox
            case 5: // sent
            case 6: // trash
                return false;
            default:
                return true;
        }
    }

    /**
     * Matches the whole value against five single statuses, not individual bits. 64 gives true,
     * while 0 (none) and 8 (initial sync needed) give false. A combined value such as 1 | 64 = 65
     * matches no case and also gives false.
     */
    public static boolean isSyncing(int uiSyncStatus) {
        switch (uiSyncStatus) {
            case MailboxProxy.SYNC_STATUS_BACKGROUND:
            case MailboxProxy.SYNC_STATUS_USER:
            case MailboxProxy.SYNC_STATUS_LIVE:
            case MailboxProxy.SYNC_STATUS_IN_PROGRESS:
            case MailboxProxy.SYNC_STATUS_LOAD_MORE:
                return true;
        }

        return false;
    }

    /**
     * A null array acts as no filter and accepts any kind, while an empty array accepts none.
     * Example: {2, 3} gives true for kind 3 and false for kind 1.
     */
    public static boolean isMailboxKind(int[] mailboxKinds, int mailboxKind) {
        if (mailboxKinds == null) {
            return true;
        }

        for (int i : mailboxKinds) {
            if (i == mailboxKind) {
                return true;
            }
        }

        return false;
    }

    /**
     * The type is checked before the flags, so a type-0 mailbox returns "Inbox" even with bit
     * 0x100 set. For other types, bit 0x100 or server id "[Gmail]/Important" gives "Important",
     * then bit 0x200 or "[Gmail]/Starred" gives "Starred". Anything else falls back to the stored
     * display name, which may be null.
     */
    public String getGmailDisplayName() {
        switch (getType()) {
            case 0:
                return "Inbox";
            case 5:
                return "Sent";
            case 3:
                return "Drafts";
            case 6:
                return "Trash";
            case 7:
                return "Spam";
            case 13:
                return "Archive";
            default:
                if ((getFlags() & 0x100) != 0 || TextUtils.equals(getServerId(), "[Gmail]/Important")) {
                    return "Important";
                } else if ((getFlags() & 0x200) != 0 || TextUtils.equals(getServerId(), "[Gmail]/Starred")) {
                    return "Starred";
                } else {
                    return getDisplayName();
                }
        }
    }

    /**
     * Only the six labels listed return true. \Important and \Starred, which
     * getServerIdToGmailLabel can also return, give false, and so does null.
     */
    public static boolean isGmailServerId(String serverId) {
        if (TextUtils.equals("\\Archive", serverId)
                || TextUtils.equals("\\Drafts", serverId)
                || TextUtils.equals("\\Sent", serverId)
                || TextUtils.equals("\\Spam", serverId)
                || TextUtils.equals("\\Trash", serverId)
                || TextUtils.equals("\\Inbox", serverId)
        ) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same order of checks as getGmailDisplayName but returns backslash-prefixed labels,
     * so type 5 yields \Sent and type 13 yields \Archive. Other types get \Important from bit
     * 0x100 or "[Gmail]/Important", then \Starred from bit 0x200 or "[Gmail]/Starred". Otherwise
     * localServerId is passed through ImapUtils.replaceBackslash.
     */
    public static String getServerIdToGmailLabel(int type, int flags, String localServerId) {
        switch (type) {
            case 0:
                return "\\Inbox";
            case 5:
                return "\\Sent";
            case 3:
                return "\\Drafts";
            case 6:
                return "\\Trash";
            case 7:
                return "\\Spam";
            case 13:
                return "\\Archive";
            default:
                if ((flags & 0x100) != 0 || TextUtils.equals(localServerId, "[Gmail]/Important")) {
                    return "\\Important";
                } else if ((flags & 0x200) != 0 || TextUtils.equals(localServerId, "[Gmail]/Starred")) {
                    return "\\Starred";
                } else {
                    return ImapUtils.replaceBackslash(localServerId);
                }
        }
    }

    @Override
    public String getServerIdToGmailLabel() {
        // Feeds this mailbox's own type, flags and server id into the static mapping above.
        return getServerIdToGmailLabel(getType(), getFlags(), getServerId());
    }

    @Override
    public boolean isGmailFolder() {
        return (flags2 & 0x200) != 0;
    }


    public boolean isCalendarsOnDeviceFolder() {
        return (flags2 & 0x800) != 0;
    }



    @Override
    @Nullable
    public String getNextPageToken() {
        return nextPageToken;
    }

    @Override
    public void setNextPageToken(@Nullable String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public String getConnectedEwsId() {
        return connectedEwsId;
    }

    public void setConnectedEwsId(String connectedEwsId) {
        this.connectedEwsId = connectedEwsId;
    }

    //////////////////////////////////////////////////////////////////////////
    //                    DEFINITION for FOLDER TYPE
    //////////////////////////////////////////////////////////////////////////

    // Mailbox type -> default sync state
    private static final HashMap<Integer, Boolean> SYNCABLE_TYPES;
    static {
        // A key's presence makes a type syncable (isSyncableType), and its value is the default
        // sync state (getDefaultSyncStateForType). Of the 23 entries, only types 0, 5, 65 and 66
        // default to true.
        SYNCABLE_TYPES = new HashMap<>();
        SYNCABLE_TYPES.put(0, true);
        SYNCABLE_TYPES.put(1, false);
        SYNCABLE_TYPES.put(7, false);
        SYNCABLE_TYPES.put(13, false);
        SYNCABLE_TYPES.put(4, false);
        SYNCABLE_TYPES.put(3, false);
        SYNCABLE_TYPES.put(5, true);
        SYNCABLE_TYPES.put(27, false);
        SYNCABLE_TYPES.put(26, false);
        SYNCABLE_TYPES.put(20, false);
        SYNCABLE_TYPES.put(6, false);
        SYNCABLE_TYPES.put(65, true);
        SYNCABLE_TYPES.put(70, false);
        SYNCABLE_TYPES.put(66, true);
        SYNCABLE_TYPES.put(80, false);
        SYNCABLE_TYPES.put(67, false);
        SYNCABLE_TYPES.put(71, false);
        SYNCABLE_TYPES.put(72, false);
        SYNCABLE_TYPES.put(73, false);
        SYNCABLE_TYPES.put(17, false);
        SYNCABLE_TYPES.put(8, false);
        SYNCABLE_TYPES.put(49, false);
        SYNCABLE_TYPES.put(50, false);

        // Filled in this static block even though the final field is declared further down; it
        // lists types 0, 3, 4, 5 and 6.
        REQUIRED_FOLDER_TYPES = new int[] {
                0,
                3,
                4,
                5,
                6
        };
    }

    /**
     * Sentinel for no mailbox; newSystemMailbox uses it as the parent key of every system mailbox.
     */
    public static final long NO_MAILBOX = -1;

    @Deprecated
    public static final int CHECK_INTERVAL_NEVER = -1;

    @Deprecated
    public static final int CHECK_INTERVAL_PUSH = -2;

    @Deprecated
    public static final int CHECK_INTERVAL_PING = -3;

    @Deprecated
    public static final int CHECK_INTERVAL_PUSH_HOLD = -4;

    /**
     * Sync status flags of a mailbox.
     */
    public static final int SYNC_STATUS_NONE = 0;
    /**
     * Each non-zero status is a distinct power of two (1, 2, 4, 8, 64, 128), so the values sit in
     * separate bits.
     */
    public static final int SYNC_STATUS_USER = 1;
    public static final int SYNC_STATUS_LIVE = 2;
    public static final int SYNC_STATUS_BACKGROUND = 4;
    public static final int SYNC_STATUS_INITIAL_SYNC_NEEDED = 8;
    public static final int SYNC_STATUS_IN_PROGRESS = 64;
    public static final int SYNC_STATUS_LOAD_MORE = 128;

    /**
     * Sync Status - Last Sync Result
     * Ok
     * Authentication Error
     * Server Error
     *
     */
    public static final int LAST_SYNC_RESULT_SUCCESS = 0;
    public static final int LAST_SYNC_RESULT_AUTH_ERROR = 2;
    public static final int LAST_SYNC_RESULT_SERVER_ERROR = 8;

    public static final String SYNC_EXTRA_NOOP = "__noop__";

    public static final String TABLE_NAME = "Mailbox";
    public static final String CORPORATE_DIRECTORY_CONTACTS_FOLDER_NAME = "CorporateDirectory";

    public static final int FAVORITE_OFF = 0x0000; // Favorites Off
    public static final int FAVORITE_ON = 0x0001; // Favorites On
    public static final int FAVORITE_ON_INCLUDE_SUB_FOLDER = 0x0002; // Favorites On & Include Sub-Folder

    /**
     * Negative pseudo-ids from -2 to -6, distinct from each other and from NO_MAILBOX (-1).
     */
    public static final long QUERY_ALL_INBOXES = -2L;
    public static final long QUERY_ALL_UNREAD = -3L;
    public static final long QUERY_ALL_FAVORITES = -4L;
    public static final long QUERY_ALL_DRAFTS = -5L;
    public static final long QUERY_ALL_OUTBOX = -6L;

    /**
     * True only when the type is 1 and bit 0x10 of flags is set; any other type gives false
     * whatever the flags hold.
     */
    public static boolean isMailboxTypeManageForUi(int mailboxType, int flags) {
        if (mailboxType != 1) {
            return false;
        }

        if ((flags & 0x10) != 0) {
            return true;
        }

        return false;
    }

    /**
     * Kind 1 and every unrecognized kind read as "Email".
     */
    public static String getMailboxKindName(int kind) {
        switch (kind) {
            case 2:
                return "Calendar";
            case 3:
                return "Contacts";
            case 4:
                return "Tasks";
            case 5:
                return "Notes";
            default:
                return "Email";
        }
    }

    /**
     * Each non-mail kind owns two types, the same pairs getMailboxTypes(kind) returns: 65 and 70
     * map to kind 2, 66 and 80 to 3, 67 and 71 to 4, and 72 and 73 to 5. Every other type, unknown
     * ones included, maps to kind 1.
     */
    public static int getKindMailbox(int mailboxType) {
        switch (mailboxType) {
            case 65:
            case 70:
                return 2;
            case 66:
            case 80:
                return 3;
            case 67:
            case 71:
                return 4;
            case 72:
            case 73:
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Compares against the platform calendar and contacts authorities and against the task and
     * note entity authorities; any other value yields kind 1.
     */
    public static int getMailboxKind(String authority) {
        if ("com.android.calendar".equals(authority)) {
            return 2;
        } else if ("com.android.contacts".equals(authority)) {
            return 3;
        } else if (TaskEntity.getAuthority().equals(authority)) {
            return 4;
        } else if (NoteEntity.getAuthority().equals(authority)) {
            return 5;
        } else {
            return 1;
        }
    }

    /**
     * The four non-mail authorities get the same pairs as getMailboxTypes(int kind), and any other
     * authority gets the fixed list of mail types. Each call builds a new array.
     */
    public static int[] getMailboxTypes(String authority) {
        if ("com.android.calendar".equals(authority)) {
            return new int[]{65, 70};
        } else if ("com.android.contacts".equals(authority)) {
            return new int[]{66, 80};
        } else if (TaskEntity.getAuthority().equals(authority)) {
            return new int[]{67, 71};
        } else if (NoteEntity.getAuthority().equals(authority)) {
            return new int[]{72, 73};

        } else {
            return new int[]{0, 1, 3, 4, 5, 6, 7, 13, 27, 20, 26, 21, 22, 23, 24, 25};
        }

    }

    public static int[] getMailboxTypes(int kind) {
        // Passes withOutbox as true, so outbox type 4 is in the mail list.
        return getMailboxTypes(kind, true);
    }

    /**
     * For kind 1 or any unknown kind, the list has 17 entries with outbox type 4 and 16 without
     * it; the other kinds ignore withOutbox.
     */
    public static int[] getMailboxTypes(int kind, boolean withOutbox) {
        switch (kind) {
            case 2:
                return new int[]{65, 70};
            case 3:
                return new int[]{66, 80};
            case 4:
                return new int[]{67, 71};
            case 5:
                return new int[]{72, 73};
            default:
                if (withOutbox) {
                    return new int[]{0, 1, 3, 4, 5, 6, 7, 17, 13, 27, 20, 26, 21, 22, 23, 24, 25};
                } else {
                    return new int[]{0, 1, 3, 5, 6, 7, 17, 13, 27, 20, 26, 21, 22, 23, 24, 25};
                }
        }
    }

    public static String getSyncAuthority(final int mailboxKind) {
        // Only kinds 4 and 5 get their own authority; every other kind, 2 and 3 included, uses the
        // message authority.
        switch (mailboxKind) {
            case 4:
                return TaskEntity.getAuthority();
            case 5:
                return NoteEntity.getAuthority();
            default:
                return MessageEntity.getAuthority();
        }
    }

    /**
     * Creates a system mailbox of the given type for an account.
     *
     * @param accountId the account for this mailbox
     * @param type The type of mailbox to create
     * @param name the display name, also used as the server id
     * @return the new mailbox
     */
    public static MailboxProxy newSystemMailbox(long accountId, int type, String name) {
        // Every accepted type gets sync interval 0 and flags 8, except type 0, which gets 24 (8
        // plus bit 0x10). Any other type throws IllegalArgumentException before a mailbox is
        // built.
        final int flags;
        final int syncInterval;
        switch (type) {
            case 3:
                flags = 8;
                syncInterval = 0;
                break;
            case 0:
                flags = 24;
                syncInterval = 0;
                break;
            case 4:
                flags = 8;
                syncInterval = 0;
                break;
            case 5:
                flags = 8;
                syncInterval = 0;
                break;
            case 6:
                flags = 8;
                syncInterval = 0;
                break;
            case 8:
                flags = 8;
                syncInterval = 0;
                break;
            case 49:
                flags = 8;
                syncInterval = 0;
                break;
            case 50:
                flags = 8;
                syncInterval = 0;
                break;
            default:
                throw new IllegalArgumentException("Bad mailbox type for newSystemMailbox: " + type);
        }

        // Type 4 is the only accepted type left out of favorites.
        final boolean enableFavorite = type != 4;
        final MailboxProxy box = new MailboxProxy();
        box.setAccountKey(accountId);
        box.setType(type);
        box.setSyncInterval(syncInterval);
        // Types 8 and 49 are created hidden; all others are visible.
        box.setFlagVisible(type != 8 && type != 49);
        box.setDisplayName(name);
        // The server id is taken from the display name, so setDisplayName must come first, and the
        // color below in turn reads the server id. Example: newSystemMailbox(7, 0, "Inbox") gives
        // serverId "Inbox", flags 24, favoriteFlags 1, visible, parent key -1, and a color derived
        // from ("7", "Inbox").
        box.setServerId(box.getDisplayName());
        box.setParentKey(NO_MAILBOX);
        box.setFlags(flags);
        box.setFavoriteFlags(enableFavorite ? 1 : 0);
        box.setColor(MailboxEntity.generateColor(String.valueOf(accountId), box.getServerId()));
        return box;
    }

    public static boolean isSyncableType(final int type) {
        return SYNCABLE_TYPES.containsKey(type);
    }

    /**
     * Call only for a type where isSyncableType is true. For any other type get returns null, and
     * unboxing that null throws NullPointerException.
     */
    public static boolean getDefaultSyncStateForType(final int type) {
        return SYNCABLE_TYPES.get(type);
    }

    public static EWSMailboxInfo toDecodeEwsInfo(String info) {
        // Null or empty text gives null without calling EWSMailboxInfo.create.
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        return EWSMailboxInfo.create(info);
    }

    public static String toEncodeEWSInfo(EWSMailboxInfo info) {
        if (info != null) {
            return info.toJson();
        }

        return null;
    }

    public static String toEncodeExtraGSuite(NxExtraGSuite info) {
        if (info != null) {
            return info.toJson();
        }

        return null;
    }

    public static NxExtraGSuite toDecodeExtraGSuite(String info) {
        // Null or empty text gives null without calling NxExtraGSuite.create, matching
        // toEncodeExtraGSuite, which turns a null object into null.
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        return NxExtraGSuite.create(info);
    }

    /**
     * Reads a PackedString with a "permission" key holding one letter per granted right and a
     * "level" key. Letters may come in any order, repeats are harmless and unknown letters are
     * ignored. A missing or empty level falls back to 3, while a non-numeric one makes
     * Integer.valueOf throw NumberFormatException. Example: permission "oe" with level "2" gives
     * owner and editable set, the rest false, and access level 2.
     */
    public static NxFolderPermission toDecodePermission(String p) {
        if (TextUtils.isEmpty(p)) {
            return null;
        }

        PackedString permString = new PackedString(p);
        boolean isCreatable = false;
        boolean isOwer = false;
        boolean isEditable = false;
        boolean isDeletable = false;
        boolean isHierarchy = false;
        boolean isPubliceFolder = false;
        boolean isChatFolder = false;

        String permissionString = permString.get("permission");
        if (!TextUtils.isEmpty(permissionString)) {
            char[] items = permissionString.toCharArray();
            for (char item : items) {
                if (item == 'c') {
                    isCreatable = true;
                } else if (item == 'o') {
                    isOwer = true;
                } else if (item == 'e') {
                    isEditable = true;
                } else if (item == 'd') {
                    isDeletable = true;
                } else if (item == 'f') {
                    isHierarchy = true;
                } else if (item == 'p') {
                    isPubliceFolder = true;
                } else if (item == 'r') {
                    isChatFolder = true;
                }
            }
        }

        // This is the access level used when the packed string has no level.
        int accessLevel = 3;
        String readAccessString = permString.get("level");
        if (!TextUtils.isEmpty(readAccessString)) {
            if (!TextUtils.isEmpty(readAccessString)) {
                accessLevel = Integer.valueOf(readAccessString);
            }
        }

        return new NxFolderPermission(isOwer, isCreatable, isDeletable, isEditable, isHierarchy,
                isPubliceFolder, isChatFolder, accessLevel);
    }

    /**
     * Writes one letter for each true flag in the fixed order c, o, e, d, f, p, r, so an owner
     * that may delete yields "od". With no rights the permission value is empty, which
     * toDecodePermission reads as all false. The level is always written.
     */
    public static String toEncodePermission(NxFolderPermission permission) {
        if (permission == null) {
            return null;
        }

        PackedString.Builder builder = new PackedString.Builder();
        StringBuilder mask = new StringBuilder();
        if (permission.isCreatable()) {
            mask.append('c');
        }

        if (permission.isOwner()) {
            mask.append('o');
        }

        if (permission.isEditable()) {
            mask.append('e');
        }

        if (permission.isDeletable()) {
            mask.append('d');
        }

        if (permission.isHierarchy()) {
            mask.append('f');
        }

        if (permission.isPublicFolder()) {
            mask.append('p');
        }

        if (permission.isChatFolder()) {
            mask.append('r');
        }

        builder.put("permission", mask.toString());
        builder.put("level", String.valueOf(permission.getReadAccessLevel()));
        return builder.toString();
    }

    /** Returns true if the sync key represents an uninitialized mailbox */
    public boolean isInitSyncKey() {
        return isInitSyncKey(syncKey);
    }

    /**
     * Null, "" and "0" all count as an initial key, but "00" does not.
     */
    public static boolean isInitSyncKey(final String syncKey) {
        return TextUtils.isEmpty(syncKey) || "0".equals(syncKey);
    }

    /**
     * Only types 0, 1, 6 and 7 return true; all others, 3, 4 and 5 included, return false.
     */
    public boolean canHaveMessagesMoved() {
        switch (getType()) {
            case 0:
            case 1:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    public int getHashes() {
        // Combines a fixed subset of fields through Guava's Objects.hashCode, so the value changes
        // when any of them changes. Fields outside the list, such as unreadCount, color,
        // favoriteOrder, messageCount or shortDisplayName, leave it unchanged.
        return Objects.hashCode(id, displayName, serverId, parentServerId, accountKey, type, delimiter,
                syncKey, syncLookback, syncInterval, syncTime, flagVisible, flags,
                syncStatus, parentKey, lastTouchedTime, uiSyncStatus, uiLastSyncResult,
                totalCount, hierarchicalName, suspendSync, attemptDate, favoriteFlags);
    }

    @Override
    public String toString() {
        // Includes the id, so a mailbox never given one prints as "[Mailbox -1: name]".
        return "[Mailbox " + id + ": " + getDisplayName() + "]";
    }

    public static String makeCorporateDirectoryMayboxSyncId(long accountKey) {
        // Appends the account key straight after the folder name, so account 42 gives
        // "CorporateDirectory42".
        return CORPORATE_DIRECTORY_CONTACTS_FOLDER_NAME + accountKey;
    }

    /**
     * Neither 256 nor 257 is in SYNCABLE_TYPES, so isSyncableType returns false for both.
     */
    public static final int TYPE_NOT_SYNCABLE = 256;
    public static final int TYPE_ATTACHMENT = 257;

    /**
     * Stores the count under "__mailboxCount__" and each id under formatMailboxIdExtra(i) for its
     * position, the layout getMailboxIdsFromBundle reads. Example: ids [10, 20] give count 2, with
     * index 0 holding 10 and index 1 holding 20. A null element fails when it is unboxed for
     * putLong.
     */
    public static Bundle createSyncBundle(@NotNull final List<Long> mailboxIds) {
        final Bundle bundle = new Bundle();
        bundle.putInt("__mailboxCount__", mailboxIds.size());

        for (int i = 0; i < mailboxIds.size(); i++) {
            bundle.putLong(MailboxEntity.formatMailboxIdExtra(i), mailboxIds.get(i));
        }

        return bundle;
    }

    /**
     * Uses the same layout as the List overload, built from a primitive array.
     */
    public static Bundle createSyncBundle(final long[] mailboxIds) {
        final Bundle bundle = new Bundle();
        bundle.putInt("__mailboxCount__", mailboxIds.length);

        for (int i = 0; i < mailboxIds.length; i++) {
            bundle.putLong(MailboxEntity.formatMailboxIdExtra(i), mailboxIds[i]);
        }

        return bundle;
    }

    /**
     * A single id is stored as count 1 at index 0.
     */
    public static Bundle createSyncBundle(final long mailboxId) {
        final Bundle bundle = new Bundle();
        bundle.putInt("__mailboxCount__", 1);
        bundle.putLong(MailboxEntity.formatMailboxIdExtra(0), mailboxId);
        return bundle;
    }

    /**
     * Reads the mailbox IDs stored in a sync bundle.
     * @param mailboxIds the sync bundle
     * @return The mailbox IDs, or null if the bundle holds none.
     */
    public static long[] getMailboxIdsFromBundle(Bundle mailboxIds) {
        // Bundle.getInt returns 0 for a missing key, so a bundle without a count also yields null,
        // as does an empty id list.
        final int count = mailboxIds.getInt("__mailboxCount__");
        if (count > 0) {
            // The push-only and account-only flags are only logged here; the ids are still
            // returned.
            if (mailboxIds.getBoolean("__push_only__")) {
                LogTimber.v("Mailboxes specified in a push only sync", new Object[0]);
            }
            if (mailboxIds.getBoolean("__account_only__")) {
                LogTimber.v("Mailboxes specified in an account only sync", new Object[0]);
            }
            final long[] extractedIds = new long[count];
            for (int i = 0; i < count; i++) {
                // An index with no stored id reads as 0, because getLong defaults to 0.
                extractedIds[i] = mailboxIds.getLong(MailboxEntity.formatMailboxIdExtra(i));
            }
            return extractedIds;
        } else {

            return null;
        }
    }

    /**
     * Determines if the sync extras request an account only sync.
     */
    public static boolean isAccountOnlyExtras(final Bundle extras) {
        // The result depends only on the "__account_only__" flag; a non-zero mailbox count is
        // logged but does not change it.
        if (extras.getBoolean("__account_only__")) {
            final int count = extras.getInt("__mailboxCount__");
            if (count != 0) {
                LogTimber.v("Mailboxes specified in an account only sync", new Object[0]);
            }
            return true;
        }
        return false;
    }

    public static boolean isPushOnlyExtras(final Bundle extras) {
        // Works like isAccountOnlyExtras, but for the "__push_only__" flag.
        if (extras.getBoolean("__push_only__")) {
            final int count = extras.getInt("__mailboxCount__");
            if (count != 0) {
                LogTimber.v("Mailboxes specified in a push only sync", new Object[0]);
            }
            return true;
        }
        return false;
    }

    public static final int DRAFTS_DEFAULT_TOUCH_TIME = 2;
    public static final int SENT_DEFAULT_TOUCH_TIME = 1;

    public static final int FIRST_SYNC_MESSAGE_COUNT = 25;

    /**
     * Assigned in the static block near the top of the class.
     */
    public static final int[] REQUIRED_FOLDER_TYPES;

    @Override
    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    @androidx.annotation.Nullable
    public String getShortDisplayName() {
        return shortDisplayName;
    }

    public void setShortDisplayName(String shortDisplayName) {
        this.shortDisplayName = shortDisplayName;
    }

    @Override
    @Nullable
    public String getServerId() {
        return serverId;
    }

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    @Nullable
    public String getParentServerId() {
        return parentServerId;
    }

    public void setParentServerId(String parentServerId) {
        this.parentServerId = parentServerId;
    }

    @Override
    public long getParentKey() {
        return parentKey;
    }

    @Override
    public void setParentKey(long parentKey) {
        this.parentKey = parentKey;
    }

    @Override
    public long getAccountKey() {
        return accountKey;
    }

    @Override
    public void setAccountKey(long accountKey) {
        this.accountKey = accountKey;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public int getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(int delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    @Nullable
    public String getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    @Override
    public int getSyncLookback() {
        return syncLookback;
    }

    public void setSyncLookback(int syncLookback) {
        this.syncLookback = syncLookback;
    }

    @Override
    public int getSyncInterval() {
        return syncInterval;
    }

    @Override
    public void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    @Override
    public int getLastSyncLookback() {
        return lastSyncLookback;
    }

    @Override
    public void setLastSyncLookback(int lastSyncLookback) {
        this.lastSyncLookback = lastSyncLookback;
    }

    @Override
    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    @Override
    public boolean getFlagVisible() {
        return flagVisible;
    }

    @Override
    public void setFlagVisible(boolean flagVisible) {
        this.flagVisible = flagVisible;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    @Override
    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public long getLastTouchedTime() {
        return lastTouchedTime;
    }

    public void setLastTouchedTime(long lastTouchedTime) {
        this.lastTouchedTime = lastTouchedTime;
    }

    @Override
    public int getUiSyncStatus() {
        return uiSyncStatus;
    }

    public void setUiSyncStatus(int uiSyncStatus) {
        this.uiSyncStatus = uiSyncStatus;
    }

    @Override
    public int getUiLastSyncResult() {
        return uiLastSyncResult;
    }

    public void setUiLastSyncResult(int uiLastSyncResult) {
        this.uiLastSyncResult = uiLastSyncResult;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Nullable
    public String getHierarchicalName() {
        return hierarchicalName;
    }

    public void setHierarchicalName(String hierarchicalName) {
        this.hierarchicalName = hierarchicalName;
    }

    @Override
    public long getLastFullSyncTime() {
        return lastFullSyncTime;
    }

    @Override
    public void setLastFullSyncTime(long lastFullSyncTime) {
        this.lastFullSyncTime = lastFullSyncTime;
    }

    @Override
    public int getMessageCount() {
        return messageCount;
    }

    @Override
    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    @Override
    public int getFavoriteOrder() {
        return favoriteOrder;
    }

    public void setFavoriteOrder(int favoriteOrder) {
        this.favoriteOrder = favoriteOrder;
    }

    public DisplayRecipientViewOption getViewOption() {
        // Default is resolved from the current type on each read through
        // DisplayRecipientViewOption.ofMailboxType, so changing the type changes the result while
        // the stored field stays Default.
        if (viewOption == DisplayRecipientViewOption.Default) {
            return DisplayRecipientViewOption.ofMailboxType(type);
        }
        return viewOption;
    }

    public void setViewOption(DisplayRecipientViewOption viewOption) {
        this.viewOption = viewOption;
    }

    public boolean getSuspendSync() {
        return suspendSync;
    }

    public void setSuspendSync(boolean suspendSync) {
        this.suspendSync = suspendSync;
    }

    @Override
    @Nullable
    public String getSyncResult() {
        return syncResult;
    }

    public void setSyncResult(String syncResult) {
        this.syncResult = syncResult;
    }

    public long getAttemptDate() {
        return attemptDate;
    }

    public void setAttemptDate(long attemptDate) {
        this.attemptDate = attemptDate;
    }

    @Override
    public long getEarliestDate() {
        return earliestDate;
    }


    public void setEarliestDate(long earliestDate) {
        this.earliestDate = earliestDate;
    }

    @Override
    public int getFavoriteFlags() {
        return favoriteFlags;
    }

    @Override
    public void setFavoriteFlags(int favoriteFlags) {
        this.favoriteFlags = favoriteFlags;
    }

    @Override
    public int getShareFlags() {
        return shareFlags;
    }

    public void setShareFlags(int shareFlags) {
        this.shareFlags = shareFlags;
    }

    @Nullable
    public String getSyncErrorDetails() {
        return syncErrorDetails;
    }

    public void setSyncErrorDetails(String syncErrorDetails) {
        this.syncErrorDetails = syncErrorDetails;
    }

    @Override
    public int getFlags2() {
        return flags2;
    }

    public void setFlags2(int flags2) {
        this.flags2 = flags2;
    }

    @Override
    public EWSMailboxInfo getEwsInfo() {
        return ewsInfo;
    }

    public void setEwsInfo(EWSMailboxInfo ewsInfo) {
        this.ewsInfo = ewsInfo;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public NxFolderPermission getPermission() {
        return permission;
    }

    public void setPermission(NxFolderPermission permission) {
        this.permission = permission;
    }

    @Override
    @Nullable
    public NxExtraGSuite getExtraGSuite() {
        return extraGSuite;
    }

    public void setExtraGSuite(NxExtraGSuite extraGSuite) {
        this.extraGSuite = extraGSuite;
    }

    @Override
    public String getETag() {
        return eTag;
    }

    @Override
    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public int getInboxCategory() {
        return inboxCategory;
    }

    public void setInboxCategory(int inboxCategory) {
        this.inboxCategory = inboxCategory;
    }

    @Override
    public NxExtraDav getExtraDav() {
        return extraDav;
    }

    public void setExtraDav(NxExtraDav extraDav) {
        this.extraDav = extraDav;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @androidx.annotation.Nullable
    @Override
    public RemoteMailboxInfo getRemoteInfo() {
        return remoteMailboxInfo;
    }

    public void setRemoteInfo(@androidx.annotation.Nullable RemoteMailboxInfo info) {
        this.remoteMailboxInfo = info;
    }

    @Nullable
    @Override
    public RemoteMailboxInfo getSyncStateInfo() {
        // Returns syncMailboxInfo, a separate field from the remoteMailboxInfo that getRemoteInfo
        // returns.
        return syncMailboxInfo;
    }

    public void setSyncStateInfo(@Nullable RemoteMailboxInfo info) {
        this.syncMailboxInfo = info;
    }

    @NotNull
    @Override
    public InitSyncData getInitSyncData() {
        return initSyncData;
    }

    public void setInitSyncData(@NotNull InitSyncData initSyncStatus) {
        // The @NotNull parameter keeps the field non-null, which is what getInitSyncData promises.
        initSyncData = initSyncStatus;
    }
}
