/*
 * Stores and queries queued EAS command rows through the EasCommandQueries taken from the
 * database. Domain requests such as syncing a mailbox, sending or fetching a message, answering a
 * meeting, managing a folder or updating the account device become EasCommandProxy records. Most
 * enqueue paths first count matching rows and return early, then fill the proxy's counters and
 * sync fields and pass it to save, which inserts it and reads back the new row id. Reads and
 * deletes filter by command type ordinal, account, mailbox id or a mailbox type list from
 * MailboxEntity.getMailboxTypes, mapping rows with easCommandMapper. Command types are stored as
 * enum ordinals and decoded with values(), so stored rows depend on the EasCommandType order
 * staying the same.
 */
package com.brivirix.hd3.data.repository

import app.rendavan.desktop.schema.EasCommandQueries

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.model.EasCommandProxy
import com.brivirix.hd3.data.model.mapper.easCommandMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.EasCommandEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.CrashReportManager
import com.brivirix.hd3.domain.model.EasCommandType
import com.brivirix.hd3.domain.model.FolderManageType
import com.brivirix.hd3.domain.model.RequestUpdateAccountDevice
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.repository.EasCommandRepository

class EasCommandRepositoryImpl(
    private val database: RendaVanDatabase,
    private val domainFactory: DomainFactory
) : EasCommandRepository {

    /**
     * Resolved from the factory on first use, which is the first save or eraseCommand that catches
     * an exception.
     */
    private val crashReportManager: CrashReportManager by lazy {
        domainFactory.getCrashReportManager()
    }
    /**
     * Read from the database on every access rather than cached in a field.
     */
    private val easCommandQueries: EasCommandQueries
        get() = database.easCommandQueries

    /**
     * Converts the proxy with toEntity, inserts it and reads the last inserted row id, all inside
     * the block given to executeTranslationSync. It then writes that id back into the proxy and
     * returns it. Any exception is printed and reported instead of thrown, and -1 is returned. In
     * that case command.id is left unchanged because the assignment comes after the block.
     */
    private fun save(command: EasCommandProxy): Long {
        try {
            // Stays -1 if the block never reaches the row id query.
            var insertId = -1L
            domainFactory.executeTranslationSync {
                val params = command.toEntity()
                easCommandQueries.insert(params)
                insertId = easCommandQueries.selectLastInsertedRowId().executeAsOne()
            }
            command.id = insertId
            return insertId
        } catch (e: Exception) {
            e.printStackTrace()
            crashReportManager.sendException(e)
        }
        return -1L
    }

    /**
     * Same rules as the accountId overload but takes the id from the AccountEntity. Types that are
     * not syncable are dropped, except mailbox type 4, which is queued with 2 tries instead of 8.
     * For example, type 4 gives maxTryCount 2, a syncable type gives 8, and any other non-syncable
     * type saves nothing. There is no duplicate check here; enqueueIfNeed adds one.
     */
    fun enqueue(mailboxId: Long, account: AccountEntity, mailboxType: Int, syncFrom: String) {
        if (!MailboxEntity.isSyncableType(mailboxType)) {
            if (mailboxType != 4) {
                return
            }
        }
        var tryCount = 8
        if (mailboxType == 4) {
            tryCount = 2
        }
        val command = EasCommandProxy(
            mailboxId = mailboxId,
            accountId = account.getId(),
            maxTryCount = tryCount,
            mailboxType = mailboxType,
            command = EasCommandType.SyncItems
        )
        // A new command starts with no tries, no sync time, no mark and empty arguments.
        command.tryCount = 0
        command.lastSyncTime = 0
        command.syncMark = false
        command.syncFrom = syncFrom
        command.arg1 = 0
        command.arg2 = ""
        save(command)
    }

    /**
     * Override used by enqueue(mailbox, ...). It applies the same type filter and try limits, and
     * always stores arg1 as 0 and arg2 as empty.
     */
    override fun enqueue(mailboxId: Long, accountId: Long, mailboxType: Int, syncFromUser: String) {
        if (!MailboxEntity.isSyncableType(mailboxType)) {
            if (mailboxType != 4) {
                return
            }
        }
        var tryCount = 8
        if (mailboxType == 4) {
            tryCount = 2
        }
        val command = EasCommandProxy(
            mailboxId = mailboxId,
            accountId = accountId,
            maxTryCount = tryCount,
            mailboxType = mailboxType,
            command = EasCommandType.SyncItems
        )
        command.tryCount = 0
        command.lastSyncTime = 0
        command.syncMark = false
        command.syncFrom = syncFromUser
        command.arg1 = 0
        command.arg2 = ""
        save(command)
    }

    /**
     * Same filtering as the other SyncItems overloads, but the caller's arg1 is widened to Long
     * and arg2 is stored as given.
     */
    override fun enqueue(
        mailboxId: Long,
        accountId: Long,
        mailboxType: Int,
        syncFromUser: String,
        arg1: Int,
        arg2: String
    ) {
        if (!MailboxEntity.isSyncableType(mailboxType)) {
            if (mailboxType != 4) {
                return
            }
        }
        var tryCount = 8
        if (mailboxType == 4) {
            tryCount = 2
        }

        val command = EasCommandProxy(
            mailboxId = mailboxId,
            accountId = accountId,
            maxTryCount = tryCount,
            mailboxType = mailboxType,
            command = EasCommandType.SyncItems
        )
        command.tryCount = 0
        command.lastSyncTime = 0
        command.syncMark = false
        command.syncFrom = syncFromUser
        command.arg1 = arg1.toLong()
        command.arg2 = arg2

        save(command)
    }

    /**
     * Forwards the mailbox's id, account key and type, so it inherits the type filter but not any
     * duplicate check.
     */
    override fun enqueue(mailbox: MailboxEntity, syncFromUser: String) {
        enqueue(mailbox.id, mailbox.accountKey, mailbox.type, syncFromUser)
    }

    /**
     * Ids of zero or below are ignored, which also covers the -1 that a failed save returns.
     * Delete failures are reported and swallowed.
     */
    override fun eraseCommand(commandId: Long) {
        if (commandId <= 0) {
            return
        }
        try {
            easCommandQueries.deleteById(commandId)
        } catch (e: Exception) {
            e.printStackTrace()
            crashReportManager.sendException(e)
        }
    }

    /**
     * Queues a SendMail with the message id in arg1 and up to 5 tries. There is no duplicate
     * check, so each call adds a row. It returns the new row id, or -1 if the insert failed.
     */
    override fun enqueueSendMail(message: MessageEntity): Long {
        val command = EasCommandProxy(
            mailboxId = message.mailboxKey,
            accountId = message.accountKey,
            maxTryCount = 5,
            arg1 = message.id,
            mailboxType = 1,
            command = EasCommandType.SendMail
        )
        command.tryCount = 0
        command.lastSyncTime = 0
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg2 = ""
        return save(command)
    }

    /**
     * The existing-command check matches the message id in arg1 and the mailbox key, the same way
     * the other fetch enqueues do.
     */
    override fun enqueueToFetchSend(message: MessageEntity) {
        val commandId = EasCommandType.FetchSend
        val nums = easCommandQueries.countToFetch(
            command = commandId.ordinal.toLong(),
            accountId = message.accountKey,
            arg1 = message.id,
            mailboxId = message.mailboxKey
        ).executeAsOne()
        if (nums != 0L) {
            return
        }
        val command = EasCommandProxy(
            mailboxId = message.mailboxKey,
            accountId = message.accountKey,
            maxTryCount = 5,
            mailboxType = 1,
            command = commandId,
            arg1 = message.id
        )
        command.tryCount = 0
        // Stamped with the current time, whereas the other fetch enqueues store 0.
        command.lastSyncTime = System.currentTimeMillis()
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg2 = ""
        save(command)
    }

    /**
     * Creates an UrgencyStop row only when none exists for any account, so repeated calls leave
     * exactly one. It uses a fixed account id and mailbox type 12, with the mailbox id derived
     * from both by VirtualMailbox, and a maxTryCount of 0.
     */
    override fun enqueueToUrgency() {
        val commandId = EasCommandType.UrgencyStop
        val nums = easCommandQueries.countByCommandType(commandId.ordinal.toLong())
            .executeAsOne()
        if (nums != 0L) {
            return
        }
        val command = EasCommandProxy(
            mailboxId = VirtualMailbox.getVirtualMailboxId(
                268435456L,
                12
            ),
            accountId = 268435456L,
            maxTryCount = 0,
            mailboxType = 12,
            command = commandId
        )
        command.tryCount = 0
        command.lastSyncTime = System.currentTimeMillis()
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg1 = 0L
        command.arg2 = ""

        save(command)
    }

    /**
     * True when at least one UrgencyStop row exists, whatever its account.
     */
    fun isUrgencyStop(): Boolean {
        val nums = easCommandQueries.countByCommandType(
            EasCommandType.UrgencyStop.ordinal.toLong()
        ).executeAsOne()
        return nums >= 1
    }

    /**
     * Deletes every UrgencyStop row and reports whether any existed. The check and the delete are
     * two separate queries, not one transaction.
     */
    override fun resetUrgencyStop(): Boolean {
        if (isUrgencyStop()) {
            // Delete all
            easCommandQueries.deleteByCommand(EasCommandType.UrgencyStop.ordinal.toLong())
            return true
        }
        return false
    }

    /**
     * Rows are matched on account, mailbox id, serverId in arg2 and eventId as a string in arg3.
     * The response code in arg1 is not part of the match. So after a response of 1 is queued, a
     * later response of 2 for the same event is dropped until the first row is removed.
     */
    fun enqueueToMeetingResponse(
        mailbox: MailboxEntity,
        serverId: String,
        eventId: Long,
        response: Int
    ) {
        val commandId = EasCommandType.MeetingResponseItems
        val nums = easCommandQueries.countToMeetingResponse(
            command = commandId.ordinal.toLong(),
            accountId = mailbox.accountKey,
            mailboxId = mailbox.id,
            arg2 = serverId,
            arg3 = eventId.toString()
        ).executeAsOne()
        if (nums != 0L) {
            return
        }
        val command = EasCommandProxy(
            mailboxId = mailbox.id,
            mailboxType = mailbox.type,
            command = commandId,
            accountId = mailbox.accountKey,
            arg1 = response.toLong(),
            arg2 = serverId,
            arg3 = eventId.toString(),
            maxTryCount = 1
        )
        command.tryCount = 0
        command.lastSyncTime = 0
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        save(command)
    }

    /**
     * Empty body, so status codes passed here have no effect.
     */
    override fun notifyStatusCode(statusCode: Int) {
    }

    /**
     * Keeps at most one pending device update per account, with the request type's ordinal in
     * arg1. Three cases apply when a row already exists. If its type equals the new one, nothing
     * changes. If it is WithFolderList and the new one differs, the existing row is kept. If it is
     * any other type and the new one differs, that row is erased and the new one is queued.
     */
    fun enqueueToUpdateAccountDevice(
        account: AccountEntity,
        requestType: RequestUpdateAccountDevice
    ) {
        val commandId = EasCommandType.NfalUpdateAccountDevice
        val existedCommand = easCommandQueries.forIdAndArg1ByCommandType(
            command = commandId.ordinal.toLong(),
            accountId = account.getId()
        ).executeAsOneFirstOrNull()

        if (existedCommand != null) {
            // Decodes the stored ordinal back into the enum by index.
            val existedRequestType = RequestUpdateAccountDevice.values()[existedCommand.arg1.toInt()]
            if (existedRequestType != requestType) {
                // 기존 Command 변경.
                if (existedRequestType == RequestUpdateAccountDevice.WithFolderList) {
                    return
                } else {
                    eraseCommand(existedCommand._id)
                }
            } else {
                return
            }
        }

        // Not tied to a mailbox, so mailbox id and type are both -1, and it allows up to 100
        // tries.
        val command = EasCommandProxy(
            mailboxId = -1L,
            accountId = account.getId(),
            maxTryCount = 100,
            mailboxType = -1,
            command = commandId
        )
        command.tryCount = 0
        command.lastSyncTime = 0L
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg1 = requestType.ordinal.toLong()

        save(command)
    }

    /**
     * Same as eraseCommand, including the guard against ids of zero or below.
     */
    fun removeCommand(commandId: Long) {
        eraseCommand(commandId)
    }

    /**
     * Counts across all accounts and mailboxes.
     */
    fun hasCommand(type: EasCommandType): Boolean {
        val nums = easCommandQueries.countByCommandType(type.ordinal.toLong())
            .executeAsOne()
        return nums != 0L
    }

    /**
     * Overwrites the stored try count with the given value rather than incrementing it.
     */
    fun updateTryCount(commandId: Long, tryCount: Int) {
        easCommandQueries.updateTryCount(
            tryCount = tryCount.toLong(),
            _id = commandId
        )
    }

    /**
     * Matches by the mailbox's own id.
     */
    override fun hasExistSyncItem(mailbox: MailboxEntity): Boolean {
        val nums = easCommandQueries.countWithAccountIdAndMailboxId(
            command = EasCommandType.SyncItems.ordinal.toLong(),
            accountId = mailbox.accountKey,
            mailboxId = mailbox.id
        ).executeAsOne()

        return nums > 0
    }

    /**
     * Matches any mailbox of the given type under the account rather than one mailbox id.
     */
    override fun hasSyncItemByAccountIdAndType(accountId: Long, type: Int): Boolean {
        val nums = easCommandQueries.countWithCommandTypeAndMailboxType(
            command = EasCommandType.SyncItems.ordinal.toLong(),
            accountId = accountId,
            mailboxType = type.toLong()
        ).executeAsOne()

        return nums > 0
    }

    /**
     * The mailbox kind is expanded into a list of mailbox types with getMailboxTypes(kind, true),
     * and SendMail rows in any of those types count.
     */
    override fun hasSendMailRetry(accountId: Long, mailboxKind: Int): Boolean {
        val mailboxTypes = MailboxEntity.getMailboxTypes(
            mailboxKind,
            true
        ).map { it.toLong() }

        val nums = easCommandQueries.countWithCommandTypeAndMailboxTypes(
            command = EasCommandType.SendMail.ordinal.toLong(),
            accountId = accountId,
            mailboxType = mailboxTypes
        ).executeAsOne()

        return nums > 0
    }

    /**
     * Loads every row of the given command types for the account and the kind's mailbox types. The
     * predicate runs on each row alone, and the rows it approves are deleted together in one
     * deleteByIds call. The delete is skipped when nothing matched, so the query never receives an
     * empty id list.
     */
    override fun removeDuplicateCommandItems(
        accountId: Long,
        mailboxKind: Int,
        commands: List<EasCommandType>,
        duplicateFunction: (EasCommandEntity) -> Boolean
    ) {
        val mailboxTypes = MailboxEntity.getMailboxTypes(
            mailboxKind,
            true
        ).map { it.toLong() }
        val commandTypes = commands.map { it.ordinal.toLong() }
        val commandItems = easCommandQueries.selectCommandItemsByTypes(
            command = commandTypes,
            accountId = accountId,
            mailboxType = mailboxTypes,
            mapper = ::easCommandMapper
        ).executeAsList()

        val deleteCommands = mutableListOf<Long>()
        for (command in commandItems) {
            val commandId = command.id
            if (duplicateFunction(command)) {
                deleteCommands.add(commandId)
            }
        }

        if (deleteCommands.isNotEmpty()) {
            easCommandQueries.deleteByIds(deleteCommands)
        }
    }

    /**
     * Single-type form of removeDuplicateCommandItems, with the same load, test and one-batch
     * delete.
     */
    override fun removeDuplicateCommandItem(
        accountId: Long,
        mailboxKind: Int,
        commandType: EasCommandType,
        duplicateFunction: (EasCommandEntity) -> Boolean
    ) {
        val mailboxTypes = MailboxEntity.getMailboxTypes(
            mailboxKind,
            true
        ).map { it.toLong() }
        val commands = easCommandQueries.selectCommandItems(
            command = commandType.ordinal.toLong(),
            accountId = accountId,
            mailboxType = mailboxTypes,
            mapper = ::easCommandMapper
        ).executeAsList()
        val deleteCommands = mutableListOf<Long>()
        for (command in commands) {
            val commandId = command.id
            if (duplicateFunction(command)) {
                deleteCommands.add(commandId)
            }
        }

        if (deleteCommands.isNotEmpty()) {
            easCommandQueries.deleteByIds(deleteCommands)
        }
    }

    /**
     * Returns rows of one command type for the account whose mailbox type belongs to the expanded
     * kind.
     */
    override fun getCommands(
        accountId: Long,
        mailboxKind: Int,
        command: EasCommandType
    ): List<EasCommandEntity> {
        val mailboxTypes = MailboxEntity.getMailboxTypes(
            mailboxKind,
            true
        ).map { it.toLong() }

        return easCommandQueries.selectCommandsByAccountIdAndTypes(
            command = command.ordinal.toLong(),
            accountId = accountId,
            mailboxType = mailboxTypes,
            mapper = ::easCommandMapper
        ).executeAsList()
    }

    /**
     * No mailbox filter, so rows from all of the account's mailboxes are returned.
     */
    override fun getCommands(accountId: Long, command: EasCommandType): List<EasCommandEntity> {
        return easCommandQueries.selectCommandsByAccountId(
            command = command.ordinal.toLong(),
            accountId = accountId,
            mapper = ::easCommandMapper
        ).executeAsList()
    }

    /**
     * Filters by one exact mailbox type instead of a kind's list.
     */
    override fun getCommands(
        accountId: Long,
        command: EasCommandType,
        mailboxType: Int
    ): List<EasCommandEntity> {
        return easCommandQueries.selectCommandsByAccountIdAndType(
            command = command.ordinal.toLong(),
            accountId = accountId,
            mailboxType = mailboxType.toLong(),
            mapper = ::easCommandMapper
        ).executeAsList()
    }

    /**
     * When duringSync is true, a tryCount of 0 is added to the query. Otherwise it runs the same
     * query as the kind-based override.
     */
    fun getCommands(
        accountId: Long,
        command: EasCommandType,
        mailboxKind: Int,
        duringSync: Boolean
    ): List<EasCommandEntity> {
        val mailboxTypes = MailboxEntity.getMailboxTypes(
            mailboxKind,
            true
        ).map { it.toLong() }

        return if (duringSync) {
            easCommandQueries.selectCommandsByAccountIdAndTypesAndTryCount(
                command = command.ordinal.toLong(),
                accountId = accountId,
                tryCount = 0L,
                mailboxType = mailboxTypes,
                mapper = ::easCommandMapper
            ).executeAsList()
        } else {
            easCommandQueries.selectCommandsByAccountIdAndTypes(
                command = command.ordinal.toLong(),
                accountId = accountId,
                mailboxType = mailboxTypes,
                mapper = ::easCommandMapper
            ).executeAsList()
        }
    }

    /**
     * Returns rows of the type for every account.
     */
    fun getCommands(commandType: EasCommandType): List<EasCommandEntity> {
        return easCommandQueries.selectCommandsByCommadType(
            command = commandType.ordinal.toLong(),
            mapper = ::easCommandMapper
        ).executeAsList()
    }

    /**
     * Multi-type form of the duringSync lookup, with the command types turned into ordinals for
     * the query's list parameter.
     */
    override fun getCommands(
        accountId: Long,
        commands: List<EasCommandType>,
        mailboxKind: Int,
        duringSync: Boolean
    ): List<EasCommandEntity> {
        val mailboxTypes = MailboxEntity.getMailboxTypes(
            mailboxKind,
            true
        ).map { it.toLong() }
        val commandTypes = commands.map { it.ordinal.toLong() }

        return if (duringSync) {
            easCommandQueries.selectCommandsByTypesAccountIdAndTypesAndTryCount(
                command = commandTypes,
                tryCount = 0L,
                accountId = accountId,
                mailboxType = mailboxTypes,
                mapper = ::easCommandMapper
            ).executeAsList()
        } else {
            easCommandQueries.selectCommandsByTypesAccountIdAndTypes(
                command = commandTypes,
                accountId = accountId,
                mailboxType = mailboxTypes,
                mapper = ::easCommandMapper
            ).executeAsList()
        }
    }

    /**
     * Queues a SyncItems command only when the mailbox has none yet. A second call for the same
     * mailbox stops at the count, and the queued call still applies enqueue's type filter.
     */
    override fun enqueueIfNeed(mailbox: MailboxEntity) {
        val nums = easCommandQueries.countWithAccountIdAndMailboxId(
            command = EasCommandType.SyncItems.ordinal.toLong(),
            accountId = mailbox.accountKey,
            mailboxId = mailbox.id
        ).executeAsOne()

        if (nums != 0L) {
            return
        }

        enqueue(mailbox, "SYNC_FROM_USER")
    }

    /**
     * For each pair found in the message's move history, a DeleteMail is queued with the pair's
     * second value as account key and first as mailbox key. One message moved through two folders
     * yields two commands.
     */
    override fun addDeleteMessageByMoveHistory(messageId: Long) {
        val moveRepo = domainFactory.getMessageMoveRepository()
        val items = moveRepo.findSourceFolderKeyAndAccountKey(messageId)
        items.forEach {
            enqueueDeleteMessage(it.second, it.first, messageId)
        }
    }

    /**
     * Removes every command for the account regardless of type.
     */
    override fun deleteAllCommands(account: AccountEntity) {
        easCommandQueries.deleteByAccountKey(account.id)
    }

    /**
     * The four fetch enqueues differ only in the command type they pass to enqueueToFetchByType.
     */
    override fun enqueueToFetch(accountKey: Long, mailboxKey: Long, messageId: Long) {
        val commandId = EasCommandType.FetchItem
        enqueueToFetchByType(commandId, accountKey, mailboxKey, messageId)
    }

    override fun enqueueToFetchMime(accountKey: Long, mailboxKey: Long, messageId: Long) {
        val commandId = EasCommandType.FetchMMIME
        enqueueToFetchByType(commandId, accountKey, mailboxKey, messageId)
    }

    override fun enqueueToFetchCalendar(accountKey: Long, mailboxKey: Long, messageId: Long) {
        val commandId = EasCommandType.FetchCalendar
        enqueueToFetchByType(commandId, accountKey, mailboxKey, messageId)
    }

    override fun enqueueToFetchSharedCalendarInvite(
        accountKey: Long,
        mailboxKey: Long,
        messageId: Long
    ) {
        val commandId = EasCommandType.FetchShareCalendarInvite
        enqueueToFetchByType(commandId, accountKey, mailboxKey, messageId)
    }

    /**
     * Ensures an UrgencyStop row exists before adding the FolderManage row. FolderManage itself is
     * not deduplicated. The manage type ordinal goes in arg1 and the caller's argument in arg2.
     */
    override fun enqueueToFolderManage(
        accountKey: Long,
        mailboxId: Long,
        manageType: FolderManageType,
        commandArg: String
    ) {
        enqueueToUrgency()
        val command = EasCommandProxy(
            mailboxId = mailboxId,
            accountId = accountKey,
            maxTryCount = 1,
            mailboxType = 1,
            command = EasCommandType.FolderManage,
            arg1 = manageType.ordinal.toLong()
        )
        command.tryCount = 0
        command.lastSyncTime = 0L
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg2 = commandArg
        save(command)
    }

    /**
     * Deduplicated on the event id in arg1 together with account and mailbox. It allows 3 tries
     * and stores mailbox type 65.
     */
    override fun enqueueToFetchEvent(accountId: Long, mailboxKey: Long, eventId: Long) {
        val nums = easCommandQueries.countToFetch(
            command = EasCommandType.FetchEvent.ordinal.toLong(),
            accountId = accountId,
            arg1 = eventId,
            mailboxId = mailboxKey
        ).executeAsOne()
        if (nums != 0L) {
            return
        }
        val command = EasCommandProxy(
            mailboxId = mailboxKey,
            accountId = accountId,
            maxTryCount = 3,
            mailboxType = 65,
            arg1 = eventId,
            command = EasCommandType.FetchEvent,
        )
        command.tryCount = 0
        command.lastSyncTime = 0L
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg2 = ""
        save(command)
    }

    /**
     * Skips the insert when a row with the same type, account, mailbox and message id in arg1
     * already exists. Otherwise it queues one attempt with mailbox type 1.
     */
    private fun enqueueToFetchByType(
        commandId: EasCommandType,
        accountKey: Long,
        mailboxKey: Long,
        messageId: Long
    ) {
        val nums = easCommandQueries.countToFetch(
            command = commandId.ordinal.toLong(),
            accountId = accountKey,
            arg1 = messageId,
            mailboxId = mailboxKey
        ).executeAsOne()
        if (nums != 0L) {
            return
        }
        val command = EasCommandProxy(
            mailboxId = mailboxKey,
            accountId = accountKey,
            maxTryCount = 1,
            mailboxType = 1,
            command = commandId,
            arg1 = messageId
        )
        command.tryCount = 0
        command.lastSyncTime = 0L
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg2 = ""
        save(command)
    }

    /**
     * No duplicate check. It is called once per move history pair with a single try.
     */
    private fun enqueueDeleteMessage(accountKey: Long, mailboxKey: Long, messageId: Long) {
        val command = EasCommandProxy(
            mailboxId = mailboxKey,
            accountId = accountKey,
            maxTryCount = 1,
            mailboxType = 6,
            command = EasCommandType.DeleteMail,
            arg1 = messageId
        )
        command.tryCount = 0
        command.lastSyncTime = 0L
        command.syncMark = false
        command.syncFrom = "SYNC_FROM_USER"
        command.arg2 = ""
        save(command)
    }

    /**
     * Uses the caller's array of mailbox types directly instead of expanding a mailbox kind.
     */
    override fun getCommands(
        accountId: Long,
        command: EasCommandType,
        mailboxType: IntArray
    ): List<EasCommandEntity> {
        val mailboxTypes = mailboxType.map { it.toLong() }
        return easCommandQueries.selectCommandsByAccountIdAndTypes(
            command = command.ordinal.toLong(),
            accountId = accountId,
            mailboxType = mailboxTypes,
            mapper = ::easCommandMapper
        ).executeAsList()
    }

    /**
     * Unlike eraseCommand, there is no id guard and exceptions reach the caller.
     */
    override fun deleteById(commandId: Long) {
        easCommandQueries.deleteById(commandId)
    }

    /**
     * Resets the dirty state and drops all UrgencyStop rows in one transaction, so either both
     * take effect or neither does.
     */
    override fun resetSyncDirty() {
        easCommandQueries.transaction {
            easCommandQueries.resetSyncDirty()
            easCommandQueries.deleteByCommand(EasCommandType.UrgencyStop.ordinal.toLong())
        }
    }

    /**
     * Applies to all rows, not one command or account.
     */
    override fun resetTryCount() {
        easCommandQueries.clearTryCount()
    }

    override fun updateSyncMark(commandId: Long, syncMark: Int) {
        easCommandQueries.updateSyncMark(syncMark.toLong(), commandId)
    }

    /**
     * True when the count for the id is above zero.
     */
    override fun exist(commandId: Long): Boolean {
        val count = easCommandQueries.exist(commandId).executeAsOne()
        return count > 0
    }

    /**
     * Returns null when the id has no row.
     */
    override fun getCommand(commandId: Long): EasCommandEntity? {
        return easCommandQueries.getCommand(commandId, mapper = ::easCommandMapper).executeAsOneFirstOrNull()
    }

    override fun updateSyncMarkAndSyncTime(
        commandId: Long,
        syncMark: Int,
        syncTime: Long
    ) {
        easCommandQueries.updateSyncMarkAndSyncTime(syncMark.toLong(), syncTime, commandId)
    }

    override fun updateSyncMarkAndTryCount(
        commandId: Long,
        syncMark: Int,
        tryCount: Int
    ) {
        easCommandQueries.updateSyncMarkAndTryCount(syncMark.toLong(), tryCount.toLong(), commandId)
    }

    /**
     * Collapses the account's command ordinals to distinct values before decoding each through
     * values(). It returns the set of command types that currently have at least one row.
     */
    override fun getWaitingCommands(accountId: Long): Set<EasCommandType> {
        val types = easCommandQueries.selectCommandTypeByAccountId(accountId)
            .executeAsList()
            .toSet()
            .map { EasCommandType.values()[it.toInt()] }
            .toSet()

        return types
    }

    /**
     * Passes the list straight to deleteByIds without the empty check the removeDuplicate methods
     * make.
     */
    override fun deleteItems(commandItems: List<Long>) {
        easCommandQueries.deleteByIds(commandItems)
    }

    /**
     * True when a FetchSend row for the account references the given message key.
     */
    override fun hasCommandFetchForSend(accountKey: Long, messageKey: Long): Boolean {
        val nums = easCommandQueries.countWithAccountIdAndMessageId(
            EasCommandType.FetchSend.ordinal.toLong(),
            accountKey,
            messageKey
        ).executeAsOne()
        return nums > 0
    }
}
