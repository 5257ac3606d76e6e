package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.entity.consts.MailboxType
import com.brivirix.hd3.domain.model.VirtualMailbox
import android.os.Bundle
import com.brivirix.hd3.domain.model.DisplayRecipientViewOption
import com.brivirix.hd3.domain.model.InitSyncData
import com.brivirix.hd3.domain.model.NxExtraDav
import com.brivirix.hd3.domain.model.NxExtraGSuite
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.RemoteMailboxInfo

interface MailboxEntity {
    val isAvailableFavorite: Boolean
    val gmailDisplayName: String?
    val serverIdToGmailLabel: String?
    val isGmailFolder: Boolean
    val isCalendarsOnDeviceFolder: Boolean
    var nextPageToken: String?
    var connectedEwsId: String?
    val isInitSyncKey: Boolean
    fun canHaveMessagesMoved(): Boolean
    val hashes: Int
    var displayName: String?
    var shortDisplayName: String?
    var serverId: String?
    var parentServerId: String?
    var parentKey: Long
    var accountKey: Long
    var type: Int
    var delimiter: Int
    var syncKey: String?
    var syncLookback: Int
    var syncInterval: Int
    var lastSyncLookback: Int
    var syncTime: Long
    var flagVisible: Boolean
    var flags: Int
    var syncStatus: String?
    var lastTouchedTime: Long
    var uiSyncStatus: Int
    var uiLastSyncResult: Int
    var totalCount: Int
    var hierarchicalName: String?
    var lastFullSyncTime: Long
    var messageCount: Int
    var favoriteOrder: Int
    var viewOption: DisplayRecipientViewOption
    var suspendSync: Boolean
    var syncResult: String?
    var attemptDate: Long
    var earliestDate: Long
    var favoriteFlags: Int
    var shareFlags: Int
    var syncErrorDetails: String?
    var flags2: Int
    var color: Int
    var permission: NxFolderPermission?
    var extraGSuite: NxExtraGSuite?
    fun getETag(): String?
    fun setETag(eTag: String?)
    var inboxCategory: Int
    var extraDav: NxExtraDav?
    var id: Long
    var unreadCount: Int
    var expand: Boolean
    var remoteInfo: RemoteMailboxInfo?
    var syncStateInfo: RemoteMailboxInfo?
    var initSyncData: InitSyncData

    companion object {
        const val CALENDAR_AUTHORITY = "com.android.calendar"
        const val CONTACTS_AUTHORITY = "com.android.contacts"

        /** flags2 bits of a mailbox. */
        const val FLAG2_OTHER_CALENDAR = 0x1
        const val FLAG2_LOCAL_CONTACT_FOLDER = 0x2

        /** flags bit of the local folder that holds the LDAP contacts. */
        const val FLAG_LOCAL_LDAP_CONTACTS = 0x100000

        /** shareFlags bit of an EWS public folder. */
        const val SHARE_FLAG_PUBLIC_FOLDER = 0x2

        private const val ACCOUNT_SYNC_EXTRA = "__account_sync__"

        /** Bundle key of the i-th mailbox id of a sync request. */
        @JvmStatic
        fun formatMailboxIdExtra(index: Int): String = "__mailboxId$index"

        /** Mailbox types that sync, with the default sync state of each. */
        private val SYNCABLE_TYPES = mapOf(
            0 to true, 1 to false, 7 to false, 13 to false, 4 to false, 3 to false, 5 to true,
            27 to false, 26 to false, 20 to false, 6 to false, 65 to true, 70 to false, 66 to true,
            80 to false, 67 to false, 71 to false, 72 to false, 73 to false, 17 to false, 8 to false,
            49 to false, 50 to false
        )

        @JvmStatic
        fun isAccountOnlyExtras(extras: Bundle): Boolean = extras.getBoolean("__account_only__")

        @JvmStatic
        fun isPushOnlyExtras(extras: Bundle): Boolean = extras.getBoolean("__push_only__")

        @JvmStatic
        fun isAccountSyncExtra(extras: Bundle): Boolean = extras.getBoolean(ACCOUNT_SYNC_EXTRA)

        @JvmStatic
        fun getKindMailbox(mailboxType: Int): Int = when (mailboxType) {
            65, 70 -> 2
            66, 80 -> 3
            67, 71 -> 4
            72, 73 -> 5
            else -> 1
        }

        @JvmStatic
        fun getMailboxKind(authority: String?): Int = when (authority) {
            CALENDAR_AUTHORITY -> 2
            CONTACTS_AUTHORITY -> 3
            TaskEntity.AUTHORITY -> 4
            NoteEntity.AUTHORITY -> 5
            else -> 1
        }

        @JvmStatic
        fun getMailboxTypes(kind: Int, withOutbox: Boolean): IntArray = when (kind) {
            2 -> intArrayOf(65, 70)
            3 -> intArrayOf(66, 80)
            4 -> intArrayOf(67, 71)
            5 -> intArrayOf(72, 73)
            else -> if (withOutbox) {
                intArrayOf(0, 1, 3, 4, 5, 6, 7, 17, 13, 27, 20, 26, 21, 22, 23, 24, 25)
            } else {
                intArrayOf(0, 1, 3, 5, 6, 7, 17, 13, 27, 20, 26, 21, 22, 23, 24, 25)
            }
        }

        /** The mailbox types of a kind, outbox included. */
        @JvmStatic
        fun findTypesByKind(kind: Int): List<Int> = getMailboxTypes(kind, true).toList()

        /** The sync authority of a mailbox kind (1 mail, 2 calendar, 3 contacts, 4 tasks, 5 notes). */
        @JvmStatic
        fun getAuthorityWithMailboxKind(kind: Int): String = when (kind) {
            2 -> CALENDAR_AUTHORITY
            3 -> CONTACTS_AUTHORITY
            4 -> TaskEntity.AUTHORITY
            5 -> NoteEntity.AUTHORITY
            else -> MessageEntity.authority
        }

        @JvmStatic
        fun getAuthority(mailboxType: Int): String = getAuthorityWithMailboxKind(getKindMailbox(mailboxType))

        @JvmStatic
        fun isSyncableType(mailboxType: Int): Boolean = SYNCABLE_TYPES.containsKey(mailboxType)

        @JvmStatic
        fun isVirtualMailbox(mailboxId: Long): Boolean = VirtualMailbox.isVirtualMailbox(mailboxId)

        @JvmStatic
        fun isPublicFolder(shareFlags: Int): Boolean = (shareFlags and SHARE_FLAG_PUBLIC_FOLDER) != 0

        @JvmStatic
        fun isOtherCalendar(flags2: Int): Boolean = (flags2 and FLAG2_OTHER_CALENDAR) != 0

        @JvmStatic
        fun isLocalContactFolder(flags2: Int): Boolean = (flags2 and FLAG2_LOCAL_CONTACT_FOLDER) != 0

        @JvmStatic
        fun isLocalLDAPContactsFolder(flags: Int): Boolean = (flags and FLAG_LOCAL_LDAP_CONTACTS) != 0

        /** An outbox (type 4) that the server knows, i.e. one with a server id. */
        @JvmStatic
        fun isRemoteOutbox(mailboxType: Int, serverId: String?): Boolean =
            mailboxType == 4 && !serverId.isNullOrEmpty()

        /** The folder type the UI shows for a mailbox type; unknown types show as a user mail folder. */
        @JvmStatic
        fun getFolderTypeFromMailboxType(mailboxType: Int): Int = MailboxType.toFolderType(mailboxType)

        /** A stable color for a mailbox, derived from its account and server id. */
        @JvmStatic
        fun generateColor(accountId: String?, serverId: String?): Int {
            val hue = Math.floorMod("$accountId/$serverId".hashCode(), 360).toFloat()
            return java.awt.Color.HSBtoRGB(hue / 360f, 0.55f, 0.85f)
        }
    }
}
