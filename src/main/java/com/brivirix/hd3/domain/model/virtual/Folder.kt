/*
 * Represents a folder list entry. Its type is a UI folder type, while some checks are written in
 * mailbox-type numbers, so the code converts between the two with UiFolderType before comparing.
 * The companion builds the account root used as a move target and virtual folders whose ids come
 * from VirtualMailbox.
 */
package com.brivirix.hd3.domain.model.virtual

import android.net.Uri
import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.status.UiFolderType

/**
 * A folder as the folder list shows it. [type] is a folder type (see UiFolderType); a virtual
 * folder (unread, starred, AI inbox, inbox category ...) has a virtual mailbox id.
 */
data class Folder(
    val id: Long,
    val accountId: Long,
    val name: String,
    val type: Int,
    val parent: Long = -1L,
    val serverId: String? = null,
    val unreadCount: Int = 0,
    val totalCount: Int = 0,
    val favorites: Int = 0,
    val favoriteOrder: Int = 0,
    val flags: Int = 0,
    val isExpand: Boolean = false,
    val isGmail: Boolean = false,
    val isVirtualFolder: Boolean = false,
    val isMailboxUnifiedAccount: Boolean = false
) {
    /**
     * A plain equality test against a UI folder type, not a mailbox type.
     */
    fun isType(folderType: Int): Boolean = type == folderType

    /** The folder as a mailbox content URI ("content://mailbox/<id>"), as folder commands carry it. */
    fun createUriCompatibly(): Uri = Uri.parse("$MAILBOX_URI/$id")

    /**
     * isDraft and isOutbox compare directly against UiFolderType constants, with no conversion.
     */
    val isDraft: Boolean
        get() = type == UiFolderType.DRAFTS

    val isOutbox: Boolean
        get() = type == UiFolderType.OUTBOX

    /**
     * MAILBOX_SCHEDULE_SEND is a mailbox type, so it is converted to a folder type before
     * comparing; isSearch works the same way.
     */
    val isScheduleSend: Boolean
        get() = type == UiFolderType.toFolderType(MAILBOX_SCHEDULE_SEND)

    val isSearch: Boolean
        get() = type == UiFolderType.toFolderType(MAILBOX_SEARCH)

    /** A folder of a known kind that favorites name by type (inbox, sent, unread ...). */
    val isFavoriteKnownFolder: Boolean
        get() = type in UiFolderType.FAVORITE_KNOWN_TYPES

    /** A folder the mail provider keeps (inbox, drafts, sent, trash, junk ...), not one of the user's. */
    val isProviderFolder: Boolean
        get() = UiFolderType.toMailboxType(type) in PROVIDER_MAILBOX_TYPES

    /**
     * Each constant below is either a mailbox-type number or the URI base.
     */
    companion object {
        private const val MAILBOX_SEARCH = 8
        private const val MAILBOX_SCHEDULE_SEND = 50
        /**
         * These are mailbox-type numbers; isProviderFolder converts the folder's own type back to
         * a mailbox type before looking it up.
         */
        private val PROVIDER_MAILBOX_TYPES = setOf(0, 3, 4, 5, 6, 7, 13)
        private const val MAILBOX_URI = "content://mailbox"

        /** The id of an account's top level, above its folders and labels. */
        const val ROOT_FOLDER_ID = 0L

        /** An account's top level, the target of moving a folder (or label) out of every other. */
        @JvmStatic
        fun rootFolder(isGmail: Boolean): Folder =
            Folder(id = ROOT_FOLDER_ID, accountId = -1L, name = "", type = UiFolderType.toFolderType(MAILBOX_MAIL), isGmail = isGmail)

        /**
         * The root folder's type is the folder type converted from this mailbox type. Its
         * accountId is -1 and its name is empty, so it is not tied to any one account.
         */
        private const val MAILBOX_MAIL = 1

        /** A virtual folder of an account for a virtual mailbox type. */
        @JvmStatic
        fun createVirtualFolder(
            stringManager: StringManager,
            accountId: Long,
            type: Int,
            unreadCount: Int,
            totalCount: Int,
            isGmail: Boolean
        ): Folder = Folder(
            id = VirtualMailbox.getVirtualMailboxId(accountId, type),
            accountId = accountId,
            name = stringManager.getFolderDisplayNameByMailboxType(type, 0, null),
            type = UiFolderType.toFolderType(type),
            unreadCount = unreadCount,
            totalCount = totalCount,
            isGmail = isGmail,
            isVirtualFolder = true
        )
    }
}
