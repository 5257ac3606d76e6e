/*
 * Every folder call only appends a closure to pending. Nothing touches the calendar store until
 * execute() runs the closures and writes their operations as one batch. So execute() has to follow
 * the folder sync that stores the mailbox rows, because the add closures look those rows up when
 * they run. Only folders whose type maps to kind 2 are handled; add, update and delete silently
 * ignore the rest. updateAccessLevel is the exception and queues its change for any folder.
 */
package com.brivirix.hd3.engine.adapter

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.manager.PIMOperations
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.event.BatchEventOperation
import com.brivirix.hd3.domain.model.event.CalendarOperations

/**
 * The calendar side of a folder sync for the program's own calendar store: calendar folders the
 * server adds, changes or removes become calendar rows of [account]. The changes are collected and
 * written together, in one transaction, by [execute].
 */
class CalendarNineFolderOperations(
    private val context: Context,
    private val domainFactory: DomainFactory,
    private val account: AccountEntity
) : PIMOperations {
    /**
     * Read from domainFactory on every access rather than kept.
     */
    private val repository get() = domainFactory.calendarRepository
    private val pending = mutableListOf<() -> BatchEventOperation?>()

    /** The calendars keep no sync key of their own; the folder's mailbox row holds it. */
    override fun setInitialSyncKey() {
    }

    /** Writes the collected changes; false when there were none. */
    override fun execute(): Boolean {
        // With nothing queued, the repository is not called at all.
        if (pending.isEmpty()) return false
        // The closures run here, so lookups inside them see the store as it is at execute time.
        // Null results are dropped.
        val operations = pending.mapNotNull { it() }
        // Cleared before the write, so a write that throws leaves nothing queued for a later
        // execute().
        pending.clear()
        repository.safeBatchExecute(CalendarOperations(operations))
        // This is also false when every closure returned null.
        return operations.isNotEmpty()
    }

    override fun isValidateFolder(type: Int): Boolean = MailboxEntity.getKindMailbox(type) == 2

    override fun deleteFolder(mailboxId: Long, type: Int, serverId: String?) {
        // Deletion goes by the mailbox id alone.
        if (isValidateFolder(type)) pending += { BatchEventOperation.DeleteCalendar(mailboxId) }
    }

    override fun addFolder(
        type: Int, serverId: String?, parentId: String?, displayName: String?, permission: NxFolderPermission?,
        color: Int, extraFlags: Int, shareFlags: Int
    ) {
        if (!isValidateFolder(type)) return
        // The closure captures the arguments of this call. The flag passed for type is true only
        // when type is 65. When no mailbox row is found, the sync interval falls back to 1 and
        // mailboxKey stays null.
        pending += {
            // The folder's mailbox row is looked up when the batch runs, after the folder sync
            // has stored it; its sync interval decides whether the calendar is synced and shown.
            val mailbox = serverId?.let { domainFactory.mailboxRepository.findMailbox(account.id, it) }
            val calendar = repository.prepareCalendarFolderCreation(
                displayName, serverId, account.initialName, account.emailAddress, account.accountManagerType,
                account.id, color.toLong(), type == 65, mailbox?.syncInterval ?: 1, permission,
                account.protocolVersion, account.protocolType, extraFlags, shareFlags
            )
            calendar.mailboxKey = mailbox?.id
            BatchEventOperation.CalendarAdd(calendar)
        }
    }

    override fun updateFolder(
        mailboxId: Long, type: Int, serverId: String?, parentId: String?, displayName: String?,
        permission: NxFolderPermission?, color: Int, shareFlags: Int
    ) {
        // A folder without a server id queues no update.
        if (!isValidateFolder(type) || serverId == null) return
        pending += {
            BatchEventOperation.UpdateAll(serverId, displayName, if (type == 65) 1 else 0, color.toLong(), mailboxId, permission)
        }
    }

    override fun addEWSSharedFolder(
        type: Int, color: Int, serverId: String?, parentId: String?, name: String?, sharedUserName: String?,
        permission: NxFolderPermission?, isPublicCalendar: Boolean, ownerEmailAddress: String?, enable: Boolean
    ) {
        if (!isValidateFolder(type)) return
        // As in addFolder, the mailbox row is looked up when the batch runs. The enable flag is
        // passed as 1 or 0, and ownerEmailAddress is passed in both of its slots.
        pending += {
            val mailbox = serverId?.let { domainFactory.mailboxRepository.findMailbox(account.id, it) }
            val calendar = repository.prepareEWSSharedCalendarFolderCreation(
                name, serverId, sharedUserName, account.emailAddress, account.accountManagerType, color.toLong(),
                if (enable) 1 else 0, account.protocolVersion, permission, isPublicCalendar, ownerEmailAddress,
                ownerEmailAddress
            )
            calendar.mailboxKey = mailbox?.id
            BatchEventOperation.CalendarAdd(calendar)
        }
    }

    override fun updateAccessLevel(accessLevel: Int, serverId: String?) {
        // Queued without the folder-kind check. The serverId is passed on even when null.
        pending += { BatchEventOperation.UpdateAccessLevelByServerId(accessLevel, serverId, account.id) }
    }
}
