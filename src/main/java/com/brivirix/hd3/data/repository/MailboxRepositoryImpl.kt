/*
 * Stores and reads mail, calendar and contact folder rows through the generated MailboxQueries.
 * Rows are mapped to MailboxEntity with mailboxMapper, and MailboxProxy instances are written back
 * with toEntity. Most methods are one query call; the tree-editing ones (deleteMailbox,
 * moveMailbox, createFolder) edit rows, rebuild parent keys with fixUpParentKeys, apply
 * setRecursiveFlag with 128 from the root syncable drafts folder, and call endMailboxChanges in a
 * finally block. Status and name changes publish EventNotification events on GlobalBroker so
 * observers can reload. The lookback helpers turn a lookback code into a cutoff time and compare
 * it with the stored lastSyncLookback, throwing SyncRangeChangeException when the range widens.
 */
package com.brivirix.hd3.data.repository

import android.accounts.Account
import android.text.TextUtils
import android.text.format.DateUtils

import app.rendavan.desktop.schema.MailboxQueries

import cafe.adriel.broker.GlobalBroker

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.extension.executeWithRetry
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.mailbox.MailboxUtilities
import com.brivirix.hd3.data.mailbox.RetrieveLiteTreeResolve
import com.brivirix.hd3.data.model.CategoryProxy
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.data.model.mapper.mailboxMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.consts.MailboxType
import com.brivirix.hd3.domain.exception.SyncRangeChangeException
import com.brivirix.hd3.domain.manager.AppStateManager
import com.brivirix.hd3.domain.manager.PIMOperations
import com.brivirix.hd3.domain.manager.ResourceManager
import com.brivirix.hd3.domain.manager.SyncError
import com.brivirix.hd3.domain.model.BatchType
import com.brivirix.hd3.domain.model.EWSFolderItem
import com.brivirix.hd3.domain.model.InboxCategoryId
import com.brivirix.hd3.domain.model.InitSyncData
import com.brivirix.hd3.domain.model.MailboxInfo
import com.brivirix.hd3.domain.model.MailboxSyncInfo
import com.brivirix.hd3.domain.model.NxExtraDav
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.SearchParams
import com.brivirix.hd3.domain.model.SyncOptions
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.eventbus.NotifySyncError
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarProviderHelper
import com.brivirix.hd3.domain.repository.FolderRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.RuleRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import com.brivirix.hd3.domain.restriction.AllowSyncOption
import com.brivirix.hd3.engine.extension.toCsv

import java.util.Calendar
import java.util.Stack

import org.joda.time.DateTime
import org.json.JSONObject

/**
 * Keeps no mutable state of its own; besides two constant server ids, everything it uses comes
 * through the constructor, and every table access goes through the database's mailboxQueries.
 */
class MailboxRepositoryImpl(
    private val database: RendaVanDatabase,
    private val resourceManager: ResourceManager,
    private val preferenceRepository: PreferenceRepository,
    private val accountRepository: AccountRepository,
    private val syncStateRepository: SyncStateRepository,
    private val attachmentRepository: AttachmentRepository,
    private val ruleRepository: RuleRepository,
    private val messageRepository: MessageRepository,
    private val folderRepository: FolderRepository,
    private val mailboxUtilities: MailboxUtilities,
    private val appStateManager: AppStateManager,
    private val calendarProvider: CalendarProviderHelper
) : MailboxRepository {
    /**
     * A getter, not a stored value, so each access asks the database again; several methods copy
     * it into a local once and reuse it for a run of queries.
     */
    private val mailboxQueries: MailboxQueries get() = database.mailboxQueries
    /**
     * Matched exactly, together with the next id, by updateForGSuitesWhenInitSync, which clears
     * bit 0x10 on the rows that carry these server ids.
     */
    private val googleAllMailboxServerId = "Mail:^all"
    private val googleGroupMailboxServerId = "Mail:^sync_gmail_group"

    /**
     * Reduces restoreMailboxOfType with executeAsOneFirstOrNull, so when an account holds several
     * rows of one type the query's row order decides which one comes back; null when no row
     * matches. getOrCreateMailboxByAccountIdAndType, getSearchFolderRowId, getOrCreateFindFolder
     * and changeMailboxType all build on this lookup.
     */
    override fun getMailboxByAccountIdAndType(accountId: Long, type: Int): MailboxEntity? {
        return mailboxQueries.restoreMailboxOfType(
            accountId = accountId,
            type = type.toLong(),
            mapper = ::mailboxMapper
        ).executeAsOneFirstOrNull()
    }

    /**
     * Same query as the single-row lookup above, but keeps every matching row, for types that may
     * repeat within one account.
     */
    fun getMailboxesByAccountIdAndType(accountId: Long, type: Int): List<MailboxEntity> {
        return mailboxQueries.restoreMailboxOfType(
            accountId = accountId,
            type = type.toLong(),
            mapper = ::mailboxMapper,
        ).executeAsList()
    }

    /**
     * Each Int type is widened to Long because the query's type list is typed as Long; the order
     * of the list is kept as given.
     */
    override fun getMailboxesByAccountIdAndTypes(accountId: Long, types: List<Int>): List<MailboxEntity> {
        return mailboxQueries.restoreMailboxesOfTypes(accountId, types.map { it.toLong() }, ::mailboxMapper)
            .executeAsList()
    }

    /**
     * Returns the stored row when one exists; otherwise createMailbox inserts a new system folder,
     * and the returned entity already carries the id that save wrote into it.
     */
    override fun getOrCreateMailboxByAccountIdAndType(accountId: Long, type: Int): MailboxEntity {
        return getMailboxByAccountIdAndType(accountId, type)
            ?: createMailbox(accountId, type)
    }

    /**
     * Builds a system folder named by resourceManager for this type, seeds lastTouchedTime for two
     * types, and saves inside apply, so the entity returned to the caller already holds its
     * database id.
     */
    private fun createMailbox(accountId: Long, type: Int): MailboxEntity {
        return MailboxProxy.newSystemMailbox(
            accountId,
            type,
            resourceManager.getMailboxName(type)
        ).apply {
            // Type 3 gets lastTouchedTime 2 and type 5 gets 1; every other type keeps the value
            // newSystemMailbox gave it.
            when (type) {
                3 -> lastTouchedTime = 2
                5 -> lastTouchedTime = 1
            }
            save(this)
        }
    }

    fun getOrCreateSharedContactMailbox(accountId: Long, mailboxType: Int, extraFlags2: Int): MailboxEntity {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Builds the entity only and never saves it; the caller must pass it to save to get a row and
     * an id, as makeDefaultSystemFolderIfNeed and createTrashFolder do.
     */
    override fun newSystemMailbox(accountId: Long, type: Int): MailboxEntity {
        return MailboxProxy.newSystemMailbox(
            accountId,
            type,
            resourceManager.getMailboxName(type)
        )
    }


    /**
     * Looks up a folder by server id within one account; null when no row matches.
     * getAccountIdAndServerId and getMailboxForPath run the same query.
     */
    override fun findMailbox(accountId: Long, serverId: String): MailboxEntity? {
        return mailboxQueries.restoreMailboxesOfServerId(
            accountId = accountId,
            serverId = serverId,
            mapper = ::mailboxMapper
        ).executeAsOneFirstOrNull()
    }

    /**
     * A fresh MailboxProxy that has not been saved; getSearchFolderRowId and the get-or-create
     * helpers fill it in and then pass it to save.
     */
    override fun createEmptyMailbox(): MailboxEntity {
        return MailboxProxy()
    }

    /**
     * Returns the id of a folder of this type, or -1 when none exists;
     * makeDefaultSystemFolderIfNeed, hasMailboxByMailboxKind and getSearchMailboxId compare the
     * result against -1.
     */
    override fun findMailboxOfType(accountId: Long, type: Int): Long {
        return mailboxQueries.findMailboxOfType(accountId, type.toLong()).executeAsOneFirstOrNull() ?: -1
    }

    /**
     * The insert and the read of the last inserted row id share one transaction, so the id read
     * back belongs to this insert; it is then written into the entity as well as returned. The
     * cast means only a MailboxProxy can be saved; any other MailboxEntity throws
     * ClassCastException.
     */
    override fun save(mailbox: MailboxEntity): Long {
        var id = -1L
        mailboxQueries.transaction {
            mailboxQueries.insert((mailbox as MailboxProxy).toEntity())
            id = mailboxQueries.selectLastInsertedRowId().executeAsOne()
            mailbox.id = id
        }
        return id
    }

    /**
     * Builds a cutoff 15 minutes before now and hands it, with the folder types of each authority,
     * to updateSuspendMailboxToResolve for this account. Example: called at 10:30, the threshold
     * passed is 10:15 that day. An empty authsToSync runs no query at all.
     */
    override fun resolveSuspendedMailboxes(authsToSync: Set<String>, account: AccountEntity) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        cal.add(Calendar.MINUTE, -15)
        val validAttemptTimeThreshold = cal.timeInMillis
        for (auths in authsToSync) {
            val types = MailboxProxy.getMailboxTypes(auths)
            // One update per authority string; MailboxProxy.getMailboxTypes maps the authority to
            // the folder types it covers.
            mailboxQueries.updateSuspendMailboxToResolve(
                accountId = account.id,
                validAttemptTimeThreshold = validAttemptTimeThreshold,
                types = types.map { it.toLong() }
            )
        }
    }

    override fun getMailboxesForPushOnly(accountId: Long): List<MailboxEntity> {
        return mailboxQueries.restoreMailboxesForPushOnlyByAccountId(accountId, ::mailboxMapper)
            .executeAsList()
    }

    /**
     * Unlike getMailboxesForSyncAndMailboxKind, this one applies no type filter beyond what the
     * query itself does.
     */
    fun getMailboxesForSync(accountId: Long): List<MailboxEntity> {
        return mailboxQueries.restoreMailboxesForSyncByAccountId(accountId, ::mailboxMapper).executeAsList()
    }

    /**
     * The kind is first expanded into its folder types (second argument true) and widened to Long
     * for the query.
     */
    fun getMailboxesForSyncAndMailboxKind(accountId: Long, mailboxKind: Int): List<MailboxEntity> {
        return mailboxQueries.restoreMailboxesForSyncByAccountIdAndTypes(
            accountId = accountId,
            types = MailboxEntity.getMailboxTypes(mailboxKind, true).map { it.toLong() },
            mapper = ::mailboxMapper
        )
            .executeAsList()
    }

    /**
     * Builds the list of folders to push-sync. The account is loaded first, and a missing account
     * yields an empty list. EWS accounts use their own push query; other accounts use the generic
     * one and drop rows with a null or blank sync key. A null authsToSync turns off the authority
     * filter in the loop below.
     */
    fun getMailboxesForPush(accountId: Long, authsToSync: Set<String>?): List<MailboxEntity> {
        val account = accountRepository.getAccount(accountId) ?: return emptyList()
        val mailboxes = if (account.isEWSProtocolType) {
            mailboxQueries.restoreMailboxesForPushByEwsAccountId(
                accountId,
                ::mailboxMapper
            )
            .executeAsList()
        } else {
            // Only this branch drops folders without a sync key; the EWS branch keeps them.
            mailboxQueries.restoreMailboxesForPushByAccountId(accountId, ::mailboxMapper)
            .executeAsList()
                .filter { !it.syncKey.isNullOrBlank() }
        }

        val pushItems = mutableListOf<MailboxEntity>()

        for (mailbox in mailboxes) {
            // Skips unsyncable types, EWS shared folders, local calendar, local LDAP and local
            // contact folders, and folders whose authority is not listed. Because && binds tighter
            // than ||, the type-4 test only applies to type 4: such a folder is kept only when the
            // account syncs SMS and the folder is a remote outbox.
            if (!MailboxEntity.isSyncableType(mailbox.type) || mailbox.isEWSSharedFolder ||
                mailbox.isLocalCalendarFolder || mailbox.isLocalLDAPContactsFolder ||
                mailbox.isLocalContactFolder ||
                mailbox.type == 4 && (!account.syncSMS || !mailbox.isRemoteOutbox) ||
                (authsToSync != null && !authsToSync.contains(
                    MailboxEntity.getAuthority(
                        mailbox.type
                    )
                ))
            ) {
                continue
            }
            // Types 72 and 73 are kept only when the account reports isOverProtocol2010.
            if ((mailbox.type == 72 || mailbox.type == 73) &&
                !account.isOverProtocol2010) {
                continue
            }

            pushItems.add(mailbox)
        }

        return pushItems
    }

    /**
     * Deletes a folder together with its subtree. RetrieveLiteTreeResolve collects the ids
     * starting at mailbox.id, and removeChildFlags runs on them before any row goes. Then, for
     * each id, attachment files are removed before the row. The finally block runs even when a
     * step throws, so the account sync key update and endMailboxChanges are never skipped.
     */
    fun deleteMailbox(account: AccountEntity, mailbox: MailboxEntity, syncKey: String) {
        try {
            val tree = RetrieveLiteTreeResolve(mailboxQueries)
            val items = tree.retrieve(mailbox.id, null)
            mailboxUtilities.removeChildFlags(items)

            if (items.isNotEmpty()) {
                for (mailboxId in items) {
                    // Files are removed while the row still exists, per id, so a failure part way
                    // leaves the remaining ids with both their rows and their files.
                    attachmentRepository.deleteAllMailboxAttachmentFiles(account.id, mailboxId.toLong())
                    mailboxQueries.deleteById(mailboxId.toLong())
                }
                // Parent keys and the recursive flag are only recomputed when something was
                // deleted; an empty id list skips straight to the finally block.
                LogTimber.i("[DeleteFolder] SubFolder %s", items.toCsv())
                mailboxUtilities.fixUpParentKeys(account.id)
                val draftFolderId = mailboxUtilities.findRootSyncableDraftsFolder(account.id)
                mailboxUtilities.setRecursiveFlag(account.id, draftFolderId, 128L, false)
            }
        } finally {
            // Stores the new folder sync key on the account only when it is non-empty and differs
            // from the stored one; this happens whether or not the deletion succeeded.
            if (!TextUtils.isEmpty(syncKey) && !TextUtils.equals(account.syncKey, syncKey)) {
                accountRepository.updateSyncKey(account, syncKey)
            }

            mailboxUtilities.endMailboxChanges(account.id)
        }
    }

    /**
     * Deletes only this one row by id, without the subtree walk, attachment cleanup or
     * endMailboxChanges that the account overload performs.
     */
    override fun deleteMailbox(mailboxId: Long) {
        mailboxQueries.deleteById(mailboxId)
    }

    /**
     * Returns -1 when no row in the account has this server id.
     */
    fun findMailBoxKey(accountId: Long, folderId: String): Long {
        return mailboxQueries.findMailboxesOfServerId(accountId, folderId).executeAsOneFirstOrNull() ?: -1
    }

    override fun getMailbox(mailboxId: Long): MailboxEntity? {
        return mailboxQueries.restoreMailboxById(mailboxId, ::mailboxMapper).executeAsOneFirstOrNull()
    }

    fun updateFlags(mailboxId: Long, folderFlags: Long) {
        mailboxQueries.updateFlags(folderFlags, mailboxId)
    }

    /**
     * Backed by getServerIdCursor; true when the account has a row with this server id.
     */
    fun hasExistFolder(accountId: Long, serverId: String): Boolean {
        return getServerIdCursor(accountId, serverId) != null
    }

    /**
     * Existence check by row id; the entity overload below runs the same query with mailbox.id.
     */
    override fun hasExistFolder(mailboxId: Long): Boolean {
        return mailboxQueries.exist(mailboxId).executeAsOne() > 0
    }

    fun hasExistFolder(mailbox: MailboxEntity): Boolean {
        return mailboxQueries.exist(mailbox.id).executeAsOne() > 0
    }

    /**
     * Despite the name, this only checks that some row in the account has this server id.
     */
    fun hasParentFolder(accountId: Long, serverId: String): Boolean {
        return mailboxQueries.existByServerId(accountId, serverId).executeAsOne() > 0
    }

    /**
     * True only when the row with this server id is of type 6.
     */
    fun isDeleteFolder(accountId: Long, serverId: String): Boolean {
        return mailboxQueries.existByServerIdAndType(accountId, serverId, 6L)
            .executeAsOne() > 0
    }

    /**
     * Returns the server id of the account's type-6 row, or null when there is no such row or its
     * server id is null.
     */
    fun getDeletedFolderServerId(accountId: Long): String? {
        val type = mailboxQueries.forServerIdByType(accountId, 6L).executeAsOneFirstOrNull()
        return type?.serverId
    }


    /**
     * Returns the pair (row id, type) for the server id, or null when no row matches.
     */
    fun getMailboxServerId(accountId: Long, serverId: String): Pair<Long, Int>? = getServerIdCursor(accountId, serverId)

    /**
     * Returns (id, type, flags), with type and flags narrowed to Int; a null serverId is passed on
     * to the query as it is.
     */
    fun findMailboxInfoByServerId(accountId: Long, serverId: String?): Triple<Long, Int, Int>? {
        return mailboxQueries.forIdAndTypeAndFlagsByServerId(
            accountId = accountId,
            serverId = serverId
        ).executeAsOneFirstOrNull()?.let {
            Triple(it._id, it.type.toInt(), it.flags.toInt())
        }
    }

    /**
     * Maps server id to display name, writing null values as empty strings. When two rows share a
     * server id, associate keeps the later one. Example: rows ("a","Inbox") and (null,"X") give
     * {"a":"Inbox", "":"X"}.
     */
    fun collectMailboxes(accountId: Long): Map<String, String> {
        val result = mailboxQueries.forServerIdAndDisplayName(
            accountId = accountId
        ).executeAsList()

        return result.associate { (it.serverId ?: "") to (it.displayName ?: "")  }
    }

    /**
     * Builds a snapshot of per-folder sync and view settings keyed by server id, in the shape
     * restoreMailboxSyncOption reads back. A null interval or lookback becomes 0.
     */
    fun getMailboxSyncOptions(accountId: Long): Map<String, SyncOptions> {
        val result = mailboxQueries.forSyncOptions(
            accountId = accountId
        ).executeAsList()

        val syncOptionsMap = mutableMapOf<String, SyncOptions>()
        val mailboxes = collectMailboxes(accountId)

        for (option in result) {
            // Rows with a null or blank server id have no usable key and are skipped.
            if (!option.serverId.isNullOrBlank()) {
                // The parent is named through collectMailboxes; an unknown or null parent server
                // id gives an empty parent name.
                val parentDisplayName = option.parentServerId?.let { mailboxes[it] } ?: ""
                syncOptionsMap[option.serverId] = SyncOptions(
                    option.syncInterval?.toInt() ?: 0, option.syncLookback?.toInt() ?: 0, option.favoriteFlags.toInt(),
                    option.isExpended.toInt(), option.favoriteOrder.toInt(), option.displayName, parentDisplayName,
                    option.viewOption.toInt(), option.type.toInt()
                )
            }
        }

        return syncOptionsMap
    }

    /**
     * Applies a snapshot from getMailboxSyncOptions by matching each folder on its display name
     * and parent display name. Any exception is caught and printed, and no transaction wraps the
     * loop, so updates made before a failure stay in place.
     */
    fun restoreMailboxSyncOption(accountId: Long, accountEmail: String, accountType: String,
                                 syncOptionsMap: Map<String, SyncOptions>) {
        try {
            var archiveFlag = false
            var junkFlag = false
            // Entries are visited in the map's key order. Only the first entry of type 13 and the
            // first of type 7 also rewrite the stored folder type; later entries of those types
            // get their options only.
            for (key in syncOptionsMap.keys) {
                val options = syncOptionsMap[key]
                if (options != null) {
                    var type = -1
                    if (options.type == 13 && !archiveFlag) {
                        type = options.type
                        archiveFlag = true
                    }

                    if (options.type == 7 && !junkFlag) {
                        type = options.type
                        junkFlag = true
                    }

                    val mailboxId = mailboxQueries.findBySyncOption(
                        favoriteOrder = accountId,
                        displayName = options.displayName,
                        parentDisplayName = options.parentDisplayName,
                        accountId = accountId
                    ).executeAsOneFirstOrNull()

                    // A snapshot entry with no matching folder is skipped without error.
                    if (mailboxId != null) {
                        mailboxQueries.updateSyncOption(
                            syncInterval = options.interval.toLong(),
                            syncLookback = options.lookback.toLong(),
                            favoriteFlag = options.favoriteFlags,
                            expanded = options.isExpended,
                            favoriteOrder = options.favoriteOrder,
                            viewOption = options.viewOption,
                            id = mailboxId
                        )

                        // type keeps its start value of -1 unless this entry took the type-13 or
                        // type-7 slot above, so only those entries change the stored type.
                        if (type > 0) {
                            mailboxQueries.updateMailboxType(type.toLong(), mailboxId)
                        }
                    }
                }
            }

            val mailboxes = mailboxQueries.restoreMailboxOfType(accountId, 70L)
                .executeAsList()

            for (m in mailboxes) {
                if (m.syncInterval != null && m.syncInterval == 0L) {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Logs each folder row of the account between start and end markers tagged with extraTag; it
     * only reads and changes nothing.
     */
    fun debugMailboxInfo(accountId: Long, extraTag: String?) {
        val result = mailboxQueries.forMailboxInfo(accountId).executeAsList()
        LogTimber.d(">>>> [%d] %s -----------------------------", accountId, extraTag)
        for (m in result) {
            LogTimber.d(
                "!!! DB MAILBOX !!! %d, %s, %s, %s, %d, %d",
                m._id,
                m.displayName,
                m.serverId,
                m.parentServerId,
                m.parentKey,
                m.type
            )
        }
        LogTimber.d("<<<< [%d] %s -----------------------------", accountId, extraTag)
    }


    override fun deleteAllMailbox(accountId: Long) {
        mailboxQueries.deleteAllMailbox(accountId, 68L, 0L)
    }

    /**
     * Clears bit 0x10 on the rows whose server ids match the two class constants, in one
     * transaction. The query takes no account id, so matching rows in every account are changed.
     * Example: flags 0x31 become 0x21.
     */
    fun updateForGSuitesWhenInitSync() {
        val mailboxQueries = mailboxQueries
        val items = mailboxQueries.forIdAndFlagsByOnlyServerIds(listOf(googleAllMailboxServerId, googleGroupMailboxServerId))
            .executeAsList()
        mailboxQueries.transaction {
            for (item in items) {
                val flags = item.flags and 0x10L.inv()
                mailboxQueries.updateFlags(flags, item._id)
            }
        }
    }

    /**
     * Looks up the account's folder whose display name is "Sync Issues" and returns when there is
     * none.
     */
    fun removeSyncIssueFolders(accountId: Long) {
        val mailbox = mailboxQueries.restoreMailboxOfDisplayName(
            accountId,
            "Sync Issues",
        ).executeAsOneFirstOrNull() ?: return

        // A match with a null or blank parent server id is left alone; otherwise the row is
        // deleted, and then every row naming its server id as parent.
        if (!mailbox.parentServerId.isNullOrBlank()) {
            mailboxQueries.deleteById(mailbox._id)
            // A null server id skips the child delete, since no row can name it as parent.
            mailbox.serverId?.let { mailboxQueries.deleteByParentServerId(mailbox.accountKey, it) }
        }
    }

    override fun getAllMailboxReference(): List<MailboxEntity> {
        return mailboxQueries.selectAllFolders(64L, ::mailboxMapper)
            .executeAsList()
    }

    /**
     * onlyMailFolder picks the mail-only query, with 64 as its flag argument; otherwise every
     * folder of the account is returned.
     */
    override fun getMailboxReference(accountId: Long, onlyMailFolder: Boolean): List<MailboxEntity> {
        return if (onlyMailFolder) {
            mailboxQueries.selectAllMailFolders(accountId, 64L, ::mailboxMapper)
                .executeAsList()
        } else {
            mailboxQueries.selectAll(accountId, ::mailboxMapper)
                .executeAsList()
        }
    }

    /**
     * The kind is expanded into its type list (second argument true), just as in
     * getMailboxesForSyncAndMailboxKind.
     */
    override fun getMailboxReference(accountId: Long, mailboxKind: Int): List<MailboxEntity> {
        val mailboxTypes = MailboxEntity.getMailboxTypes(mailboxKind, true)
        return mailboxQueries.selectFolders(accountId, mailboxTypes.map { it.toLong() }, ::mailboxMapper)
            .executeAsList()
    }

    override fun getFavoriteMailboxReference(accountId: Long): List<MailboxEntity> {
        return mailboxQueries.selectFavoriteMailFolders(
            accountId = accountId,
            flags = 64L,
            mapper = ::mailboxMapper
        ).executeAsList()
    }

    /**
     * Runs every operation in one transaction, so if any step throws, none of the batch is kept.
     * Operations run in list order; an Insert followed by a Delete of the same entity sees the id
     * that save wrote into it. Always returns true, because failures only show up as exceptions.
     */
    fun applyBatch(mailBoxOps: List<Pair<BatchType, MailboxEntity>>): Boolean {
        mailboxQueries.transaction {
            mailBoxOps.forEach { ops ->
                when (ops.first) {
                    BatchType.Insert -> save(ops.second)
                    BatchType.Update -> update(ops.second)
                    // Writes only the name, parent, permission, extra data, parent key and color
                    // columns, so sync state is left alone. Permission and the extra data are
                    // encoded to text first, and a null ewsInfo or extraDav is written as null.
                    BatchType.PartialUpdate -> {
                        val m = ops.second
                        mailboxQueries.partialUpdate(
                            displayName = m.displayName,
                            shortDisplayName = m.shortDisplayName,
                            parentServerId = m.parentServerId,
                            permission = MailboxProxy.toEncodePermission(m.permission),
                            extraGSuite = MailboxProxy.toEncodeExtraGSuite(m.extraGSuite),
                            ewsInfo = m.ewsInfo?.toJson(),
                            extraDav = m.extraDav?.toJson(),
                            parentKey = m.parentKey,
                            color = m.color.toLong(),
                            id = m.id
                        )
                    }
                    BatchType.Delete -> deleteMailbox(ops.second.id)
                }
            }
        }

        return true
    }

    /**
     * Two separate updates with no transaction, then one FolderUiChange event for the folder's
     * account.
     */
    fun updateShortDisplayName(mailbox: MailboxEntity, displayName: String, shortDisplayName: String) {
        mailboxQueries.updateDisplayName(
            displayName = displayName,
            id = mailbox.id
        )
        mailboxQueries.updateShortDisplayName(
            shortDisplayName = shortDisplayName,
            id = mailbox.id
        )
        // Publishes the entity's accountKey and id as they are; the row is not read again.
        GlobalBroker.publish(EventNotification.FolderUiChange(mailbox.accountKey, mailbox.id))
    }

    fun updateDisplayName(mailbox: MailboxEntity, displayName: String) {
        mailboxQueries.updateDisplayName(
            displayName = displayName,
            id = mailbox.id
        )
        GlobalBroker.publish(EventNotification.FolderUiChange(mailbox.accountKey, mailbox.id))
    }

    /**
     * Maps each folder id of the account to its server id, with null written as an empty string.
     */
    fun getSharedMailboxes(accountId: Long): Map<Long, String> {
        val result = mailboxQueries.forIdAndServerId(accountId).executeAsList()
        return result.associate { it._id to (it.serverId ?: "") }
    }

    /**
     * Reads the account's rows of types 65 and 70 and keys them by server id, with null written as
     * an empty string. enabled is true only when syncInterval is exactly 1. Rows that share a
     * server id collapse, and toMap keeps the last one.
     */
    fun getEWSFolderItems(accountId: Long): Map<String, EWSFolderItem> {
        val mailboxQueries = mailboxQueries
        val result = mailboxQueries.forEwsInfoByTypes(
            accountId = accountId,
            types = listOf(65L, 70L)
        ).executeAsList()

        return result.map {
            val serverId = it.serverId ?: ""
            val item = EWSFolderItem()
            item.id = it._id
            item.enabled = it.syncInterval != null && it.syncInterval == 1L
            item.name = it.displayName
            item.serverId = it.serverId
            item.shareFlags = it.shareFlags.toInt()
            serverId to item
        }.toMap()
    }

    override fun getAccountIdAndServerId(accountId: Long, serverId: String): MailboxEntity? {
        return mailboxQueries.restoreMailboxesOfServerId(
            accountId = accountId,
            serverId = serverId,
            mapper = ::mailboxMapper
        ).executeAsOneFirstOrNull()
    }

    /**
     * Writes status and last result together, then looks up the folder's account for the event.
     * The id overload fires only for statuses 0 and 64.
     */
    fun updateSyncStatus(mailboxId: Long, status: Int, lastSyncResult: Int) {
        mailboxQueries.updateSyncStatusAndLastSync(
            uiSyncStatus = status.toLong(),
            uiLastSyncResult = lastSyncResult.toLong(),
            id = mailboxId
        )

        when (status) {
            0,
            64 -> {
                // The account id becomes -1 when the row no longer exists, and the event is still
                // published.
                val accountId = mailboxQueries.findAccountIdByMailboxKey(mailboxId).executeAsOneFirstOrNull()?.accountKey ?: -1
                GlobalBroker.publish(EventNotification.FolderAndMessageChange(accountId, mailboxId))
            }
        }
    }

    override fun updateSyncTime(mailboxIds: List<Long>, syncTime: Long) {
        mailboxQueries.updateSyncTimeByIds(
            syncTime = syncTime,
            ids = mailboxIds
        )
    }

    /**
     * Status 64 also resets the last result to 0; every other status changes only uiSyncStatus.
     * Unlike the id overload, the event also fires for 128 and uses the entity's accountKey with
     * no lookup.
     */
    override fun updateSyncStatus(mailbox: MailboxEntity, status: Int) {
        if (status == 64) {
            mailboxQueries.updateSyncStatusAndLastSync(
                uiSyncStatus = status.toLong(),
                uiLastSyncResult = 0,
                id = mailbox.id
            )
        } else {
            mailboxQueries.updateSyncStatus(
                uiSyncStatus = status.toLong(),
                id = mailbox.id
            )
        }

        when (status) {
            0,
            64,
            128 -> {
                GlobalBroker.publish(
                    EventNotification.FolderAndMessageChange(
                        mailbox.accountKey,
                        mailbox.id
                    )
                )
            }
        }
    }

    /**
     * The query that also writes totalCount runs only when a count is given. The event is
     * published in both cases.
     */
    fun updateSyncStatus(mailbox: MailboxEntity, status: Int, lastSyncResult: Int, totalCount: Int?, syncTime: Long) {
        if (totalCount != null) {
            mailboxQueries.updateSyncStatusAll(status.toLong(), lastSyncResult.toLong(), syncTime, totalCount.toLong(), mailbox.id)
        } else {
            mailboxQueries.updateSyncStatusAndLastSyncAndSyncTime(status.toLong(), lastSyncResult.toLong(), syncTime, mailbox.id)
        }

        GlobalBroker.publish(EventNotification.FolderAndMessageChange(mailbox.accountKey, mailbox.id))
    }

    fun updateAttemptDate(mailbox: MailboxEntity, time: Long) {
        mailboxQueries.updateAttemptDate(time, mailbox.id)
    }

    /**
     * Answers whether any folder from the push query is of a syncable type and its authority is
     * among those syncStateRepository allows. The Android Account handed to syncStateRepository is
     * built from the email address and the type string "eas". Unlike getMailboxesForPush, rows
     * without a sync key are not dropped here.
     */
    fun hasMailboxSyncable(account: AccountEntity, allowSyncOption: AllowSyncOption): Boolean {
        val amAccount = Account(account.emailAddress, "eas")
        val authsToSync = syncStateRepository.getAuthsToSync(amAccount, account, allowSyncOption)
        val mailboxes = if (account.isEWSProtocolType) {
            mailboxQueries.restoreMailboxesForPushByEwsAccountId(account.id).executeAsList()
        } else {
            mailboxQueries.restoreMailboxesForPushByAccountId(account.id).executeAsList()
        }

        return mailboxes.any { MailboxProxy.isSyncableType(it.type.toInt()) &&
                authsToSync.contains(MailboxEntity.getAuthority(it.type.toInt())) }
    }

    fun updateSyncLookback(mailbox: MailboxEntity, syncLookBack: Int) {
        mailboxQueries.updateSyncLookback(syncLookBack.toLong(), mailbox.id)
    }

    /**
     * Writes the key to this one folder row only.
     */
    override fun updateSyncKey(mailbox: MailboxEntity, updateSyncKey: String, fromEngine: Boolean) {
        mailboxQueries.updateSyncKey(updateSyncKey, mailbox.id)
    }

    /**
     * Goes through updateSyncKeyGmail, which is keyed by account id instead of a folder id.
     */
    fun updateSyncKeyGmail(account: AccountEntity, updateSyncKey: String, fromEngine: Boolean) {
        mailboxQueries.updateSyncKeyGmail(updateSyncKey, account.id)
    }

    /**
     * Clearing the key runs the query clearCTag on this row.
     */
    fun clearSyncKey(mailbox: MailboxEntity) {
        mailboxQueries.clearCTag(mailbox.id)
    }

    /**
     * Passes 1 for both values, for the account's folders whose display names are in the list.
     */
    fun updateFavoriteAndSyncable(accountId: Long, displayNames: List<String>) {
        mailboxQueries.updateFavoriteAndSyncable(1, 1, accountId, displayNames)
    }

    /**
     * Finds type-80 rows that match the sync id built for this account, then keeps the first whose
     * flags mark a local LDAP contacts folder; -1 when none qualifies.
     */
    fun getCorporateDirectoryMailbox(accountId: Long): Long {
        val mailboxes = mailboxQueries.findCorporateDirectoryMailbox(80L,
            accountId, MailboxProxy.makeCorporateDirectoryMayboxSyncId(accountId)).executeAsList()
        val mailbox = mailboxes.firstOrNull { MailboxEntity.isLocalLDAPContactsFolder(it.flags.toInt()) }
        return mailbox?._id ?: -1
    }

    fun updateColor(mailboxId: Long, color: Int) {
        mailboxQueries.updateColor(color.toLong(), mailboxId)
    }

    /**
     * Turns on virtual folders 1 and 18 under kind 2 and virtual folder 1 under kind 4 for this
     * account in preferences. It then prunes preference entries for account ids that no longer
     * exist.
     */
    fun initVirtualFolders(account: AccountEntity) {
        preferenceRepository.updateSyncableVirtualFolder(2, account.id, 1, true)
        preferenceRepository.updateSyncableVirtualFolder(2, account.id, 18, true)
        preferenceRepository.updateSyncableVirtualFolder(4, account.id, 1, true)
        val currentIds = accountRepository.getAccountIds()
        preferenceRepository.cleanUpSyncableVirtualFolder(currentIds)
    }

    /**
     * Never returns null: an unknown path yields an empty MailboxProxy that has not been saved.
     */
    fun getMailboxForPath(accountId: Long, mailboxPath: String): MailboxEntity {
        return mailboxQueries.restoreMailboxesOfServerId(
            accountId = accountId,
            serverId = mailboxPath,
            mapper = ::mailboxMapper
        ).executeAsOneFirstOrNull() ?: createEmptyMailbox()
    }

    override fun updateLastSyncLookback(mailbox: MailboxEntity, syncInterval: Int) {
        mailboxQueries.updateLastLookBack(syncInterval.toLong(), mailbox.id)
    }

    /**
     * The type-8 row; -1 when absent. getSearchFolderRowId and getOrCreateSearchFolder create it
     * when it is missing.
     */
    override fun getSearchMailboxId(accountId: Long): Long {
        return findMailboxOfType(accountId, 8)
    }

    /**
     * Creates every required system folder type the account lacks, each saved as its own row.
     * Types already present are left untouched.
     */
    fun makeDefaultSystemFolderIfNeed(account: AccountEntity) {
        for (type in MailboxProxy.REQUIRED_FOLDER_TYPES) {
            if (findMailboxOfType(account.id, type) == -1L) {
                val mailbox = newSystemMailbox(account.id, type)
                // New type-5 and type-0 folders start with syncInterval 1; the others keep
                // whatever newSystemMailbox set.
                if (mailbox.type == 5 || mailbox.type == 0) {
                    mailbox.syncInterval = 1
                }
                save(mailbox)
            }
        }

        // Compliance accounts on an Office Mail server also get a type-50 system folder
        if (account.isCompliance && account.isRendaVanServer && findMailboxOfType(account.id, 50) == -1L) {
            // This extra folder starts with syncInterval 0 and favoriteFlags 0.
            val mailbox = newSystemMailbox(account.id, 50)
            mailbox.syncInterval = 0
            mailbox.favoriteFlags = 0
            save(mailbox)
        }
    }

    /**
     * Passes -1 as the account id, which the overload treats as all accounts.
     */
    fun getSyncableFolders(mailboxKind: Int): List<MailboxEntity> {
        return getSyncableFolders(-1, mailboxKind)
    }

    /**
     * Any accountId of 0 or below, including the -1 from the other overload, queries every
     * account. The types come from findTypesByKind.
     */
    override fun getSyncableFolders(accountId: Long, mailboxKind: Int): List<MailboxEntity> {
        val types = MailboxEntity.findTypesByKind(mailboxKind)

        return if (accountId > 0) {
            mailboxQueries.restoreSyncableMailboxes(
                accountId = accountId,
                types = types.map { it.toLong() },
                mapper = ::mailboxMapper
            ).executeAsList()
        } else {
            mailboxQueries.restoreSyncableMailboxesWithoutAccount(
                types = types.map { it.toLong() },
                mapper = ::mailboxMapper
            ).executeAsList()
        }
    }

    /**
     * For type 0 with extraType 21, the token lives in account preferences, not in the folder row.
     * There a null token is stored as an empty string, while the row column takes null.
     * emailAddress must be non-null, or !! throws NullPointerException.
     */
    fun updateNextPageToken(account: AccountEntity, mailbox: MailboxEntity, extraType: Int,
                            nextPageToken: String?) {
        if (mailbox.type == 0 && extraType == 21) {
            val preference = accountRepository.createAccountPreferences(account.emailAddress!!)
            preference.primaryNextPageToken = nextPageToken ?: ""
        } else {
            mailboxQueries.updateNextToken(nextPageToken, mailbox.id)
        }
    }

    /**
     * Returns the larger of the account's highest stored history id and the folder's sync key read
     * as a number. Example: highest 500 and key "620" give 620; key "400" gives 500.
     */
    fun getLatestHistoryId(mailbox: MailboxEntity): Long {
        val historyForHistoryid = mailboxQueries.forHistoryId(
            mailbox.accountKey
        ).executeAsOneFirstOrNull()
        // With no history row the highest id is -1, so an empty key then returns -1.
        val maxHistoryId = historyForHistoryid?.maxHistroyId ?: -1L
        val syncKey = mailbox.syncKey

        if (TextUtils.isEmpty(syncKey)) {
            return maxHistoryId
        }

        try {
            // A key that is not a number throws NumberFormatException here; it is caught and
            // printed, and the highest stored id is used instead.
            val syncedHistoryId = syncKey!!.toLong()
            if (syncedHistoryId >= maxHistoryId) {
                return syncedHistoryId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return maxHistoryId
    }

    /**
     * Records now as the sync time. In the type 0 / extraType 21 case, endDate goes to account
     * preferences and the row gets only the sync time; every other folder writes both values in
     * one query.
     */
    fun updateLastFullSync(account: AccountEntity, mailbox: MailboxEntity, extraType: Int,
                           endDate: Long) {
        val syncTime = System.currentTimeMillis()
        if (mailbox.type == 0 && extraType == 21) {
            mailboxQueries.updateSyncTime(syncTime, mailbox.id)
            val preference = accountRepository.createAccountPreferences(account.emailAddress!!)
            preference.primaryLastSyncTime = endDate
        } else {
            mailboxQueries.updateLastFullSync(syncTime, endDate, mailbox.id)
        }
    }

    /**
     * Returns the earliest date to sync back to. A fixed lookback code returns the cutoff from
     * getEmailSyncRange unchanged. For -1 the seven-day default applies, lowered to the oldest
     * local message date so messages already stored stay inside the range.
     */
    fun getSyncEndDate(accountId: Long, mailboxId: Long, syncLookback: Int): Long {
        var endDate = getEmailSyncRange(syncLookback)
        if (syncLookback != -1) {
            return endDate
        }

        if (endDate == 0L) {
            return endDate
        }

        val oldestLocalMessageDate = mailboxQueries.forSyncEndDate(accountId, mailboxId)
            .executeAsOneFirstOrNull()?.MIN

        if (oldestLocalMessageDate != null) {
            // Takes the earlier of the two dates. Example: cutoff at day 100 and oldest local
            // message at day 90 gives day 90; oldest at day 110 keeps day 100.
            endDate = endDate.coerceAtMost(oldestLocalMessageDate)
        }

        return endDate
    }

    /**
     * Skips the write when the entity's count already equals the new one. After a write, the
     * in-memory entity is updated too, so a repeat call with the same count does nothing. The Long
     * is narrowed to Int on the entity.
     */
    override fun updateMessageCount(mailbox: MailboxEntity, totalCount: Long) {
        if (mailbox.messageCount.toLong() == totalCount) {
            return
        }

        mailboxQueries.updateMessageCount(
            messageCount = totalCount,
            id = mailbox.id
        )
        mailbox.messageCount = totalCount.toInt()
    }

    /**
     * Maps a lookback code to a cutoff in epoch milliseconds. Codes 1 to 4 give 1, 3, 7 and 14
     * days; 5, 10 and 11 give 1, 3 and 6 calendar months through Joda DateTime; 6 gives 0, the
     * epoch start; any other code gives 7 days. Example: code 4 at time T gives T minus
     * 1,209,600,000 ms.
     */
    fun getEmailSyncRange(syncLookback: Int): Long {
        return when (syncLookback) {
            1 -> System.currentTimeMillis() - (1 * DateUtils.DAY_IN_MILLIS)
            2 -> System.currentTimeMillis() - (3 * DateUtils.DAY_IN_MILLIS)
            3 -> System.currentTimeMillis() - (7 * DateUtils.DAY_IN_MILLIS)
            4 -> System.currentTimeMillis() - (14 * DateUtils.DAY_IN_MILLIS)
            5 -> {
                DateTime.now().toDateTime().minusMonths(1).millis
            }
            10 -> {
                DateTime.now().toDateTime().minusMonths(3).millis
            }
            11 -> {
                DateTime.now().toDateTime().minusMonths(6).millis
            }
            6 -> 0
            else -> System.currentTimeMillis() - (7 * DateUtils.DAY_IN_MILLIS)
        }
    }

    /**
     * Reads from the same place updateNextPageToken writes: preferences for type 0 with extraType
     * 21, the entity field otherwise.
     */
    fun getNextPageToken(account: AccountEntity, mailbox: MailboxEntity, extraType: Int): String? {
        if (mailbox.type == 0 && extraType == 21) {
            val preference = accountRepository.createAccountPreferences(account.emailAddress!!)
            return preference.primaryNextPageToken
        } else {
            return mailbox.nextPageToken
        }
    }

    /**
     * Checks a folder's lookback against the current setting. Without a sync key, only the
     * first-run fill below happens. A changed code stores the new value, except that a move to 6
     * from any other code, or to any numerically larger code, throws SyncRangeChangeException.
     * Example: stored 3, current 4 throws; stored 4, current 2 stores 2.
     */
    override fun checkLastSyncLookback(account: AccountEntity, mailbox: MailboxEntity,
                                       syncKey: String?, currentSyncLookback: Int) {
        // A stored 0 is replaced by the current code on both the row and the entity, so the
        // equality check below returns early on a first run.
        if (mailbox.lastSyncLookback == 0) {
            updateLastSyncLookback(mailbox, currentSyncLookback)
            mailbox.lastSyncLookback = currentSyncLookback
        }

        if (TextUtils.isEmpty(syncKey)) {
            return
        }

        if (mailbox.lastSyncLookback == currentSyncLookback) {
            return
        }

        var syncRangeException = false
        // Codes are compared by number, not by the length of time they stand for, so 5 to 10
        // throws and 11 to 10 is stored.
        if (currentSyncLookback == 6 && mailbox.lastSyncLookback != 6) {
            syncRangeException = true
        } else if (currentSyncLookback > mailbox.lastSyncLookback) {
            syncRangeException = true
        }

        if (syncRangeException) {
            throw SyncRangeChangeException(account, mailbox)
        } else {
            updateLastSyncLookback(mailbox, currentSyncLookback)
            mailbox.lastSyncLookback = currentSyncLookback
        }
    }

    /**
     * Despite the name, this writes syncable, converted with toLong, through updateSyncInternal.
     */
    fun updateSyncInterval(mailbox: MailboxEntity, syncable: Boolean) {
        mailboxQueries.updateSyncInternal(syncable.toLong(), mailbox.id)
    }

    /**
     * Returns the type-8 folder's id. When there is none, it saves a hidden, non-syncing
     * placeholder with the same fields getOrCreateSearchFolder uses and returns the new id from
     * save.
     */
    fun getSearchFolderRowId(accountId: Long): Long {
        val mailbox = getMailboxByAccountIdAndType(accountId, 8)

        return if (mailbox == null) {
            val m = createEmptyMailbox()
            m.accountKey = accountId
            m.serverId = "__search_mailbox__"
            m.flagVisible = false
            m.displayName = "__search_mailbox__"
            m.syncInterval = 0
            m.type = 8
            m.flags = 8
            m.parentKey = -1L

            save(m)
        } else {
            mailbox.id
        }
    }

    fun updateServerId(mailbox: MailboxEntity, serverId: String?) {
        mailboxQueries.updateServerId(serverId, mailbox.id)
    }

    /**
     * The account id is passed twice because the query takes it as two separate parameters.
     */
    fun refreshParentServerIds(accountId: Long) {
        mailboxQueries.refreshParentServerIds(accountId, accountId)
    }

    /**
     * Writes every (mailbox id, connected EWS id) pair in one transaction, in list order.
     */
    fun updateConnectedEwsFolderId(pairItems: List<Pair<Long, String>>) {
        mailboxQueries.transaction {
            pairItems.forEach { (mailboxId, connectedEwsId) ->
                mailboxQueries.updateConnectedEwsId(connectedEwsId, mailboxId)
            }
        }
    }

    /**
     * Reports whether the account has folders of a kind. Kind 1 checks a fixed list of seven
     * types. Kinds 2, 3 and 4 test for one folder of type 65, 66 or 67, kind 5 tests for type -1,
     * and any other kind gives false.
     */
    fun hasMailboxByMailboxKind(account: AccountEntity, kind: Int): Boolean {
        val accountId = account.id

        return when (kind) {
            1 -> {
                val mailboxes = mailboxQueries.restoreMailboxesOfTypes(
                    accountId = accountId,
                    types = listOf(
                        0L,
                        3L,
                        5L,
                        6L,
                        7L,
                        17L,
                        13L
                    )
                ).executeAsList()

            if (mailboxes.isEmpty()) {
                return false
            }

            // For EWS accounts, at least one of those rows must have a server id that differs from
            // its display name; for other accounts, any row is enough.
            if (account.isEWSProtocolType) {
                var count = 0

                for (m in mailboxes) {
                    // TextUtils.equals treats two nulls as equal, so a row with both values null
                    // is not counted.
                    if (!TextUtils.equals(m.serverId, m.displayName)) {
                        count++
                    }
                }

                count != 0
            } else {
                mailboxes.isNotEmpty()
            }
        }

        2 -> {
            findMailboxOfType(accountId, 65) != -1L
        }
        3 -> {
            findMailboxOfType(
                accountId,
                66
            ) != -1L
        }
        4 -> {
            findMailboxOfType(
                accountId,
                67
            ) != -1L
        }
        5 -> {
            findMailboxOfType(
                accountId,
                -1
            ) != -1L
        }
        else -> false
    }
}

/**
 * The permission is encoded to text by MailboxProxy.toEncodePermission before it is stored.
 */
fun updatePermission(mailbox: MailboxEntity, permission: NxFolderPermission) {
    mailboxQueries.updatePermission(
        permission = MailboxProxy.toEncodePermission(permission),
        id = mailbox.id
    )
}

/**
 * Marks the folders with the listed server ids as favorites, with index Int.MAX_VALUE. An empty
 * list returns before any query runs.
 */
fun addToFavorites(account: AccountEntity, serverIds: List<String>) {
    if (serverIds.isEmpty()) {
        return
    }

    mailboxQueries.updateFavoriteByServerIds(
        isFavorite = 1L,
        favoriteIndex = Int.MAX_VALUE.toLong(),
        accountId = account.id,
        serverId = serverIds
    )
}

/**
 * Both values are written in one query, and null for either is stored as null.
 */
override fun updateEtagAndNextPageToken(mailbox: MailboxEntity, etag: String?, nextPageToken: String?) {
    mailboxQueries.updateEtagAndNextPageToken(
        eTag = etag,
        nextPageToken = nextPageToken,
        id = mailbox.id
    )
}

/**
 * Setting and clearing the favorite both write favoriteIndex Int.MAX_VALUE.
 */
override fun updateFavorite(mailbox: MailboxEntity, isFavorite: Boolean) {
    mailboxQueries.updateFavorite(
        isFavorite = if (isFavorite) 1L else 0L,
        favoriteIndex = Int.MAX_VALUE.toLong(),
        id = mailbox.id,
    )
}

fun cleanSyncStatus(mailbox: MailboxEntity) {
    mailboxQueries.clearSyncStatus(mailbox.id)
}

override fun updateExtraDav(mailbox: MailboxEntity, extraDav: NxExtraDav) {
    mailboxQueries.updateExtraDav(
        extraDav = extraDav.toJson(),
        id = mailbox.id
    )
}

/**
 * The kind is expanded through MailboxProxy.getMailboxTypes, not MailboxEntity.getMailboxTypes.
 */
fun clearETagAndNextToken(account: AccountEntity, mailboxKind: Int) {
    mailboxQueries.clearETagAndNextTokenByTypes(
        accountId = account.id,
        types = MailboxProxy.getMailboxTypes(mailboxKind).map { it.toLong() }
    )
}

override fun getMailboxIds(accountId: Long, mailboxKind: Int): List<Long> {
    return mailboxQueries.findMailboxesOfTypes(accountId, MailboxProxy.getMailboxTypes(mailboxKind).map { it.toLong() })
        .executeAsList()
}

/**
 * Returns (id, type) of the matching row, or null; hasExistFolder and getMailboxServerId are built
 * on it.
 */
private fun getServerIdCursor(accountId: Long, serverId: String?): Pair<Long, Int>? {
    return mailboxQueries.forIdAndTypeByServerId(
        accountId = accountId,
        serverId = serverId
    ).executeAsOneFirstOrNull()?.let {
        Pair(it._id, it.type.toInt())
    }
}

/**
 * Does nothing unless the account has isGmailProtocolType and the rule action found for -4 has an
 * id above 0. Otherwise, for each inbox category type except 21 and 24, the virtual mailbox id
 * built from the account and the type is linked to that action.
 */
fun initRule(account: AccountEntity) {
    if (!account.isGmailProtocolType) {
        return
    }

    val mailboxTypes = MailboxType.getInboxCategoryTypes()
    val id = ruleRepository.findRuleActionId(-4L)
    if (id <= 0) {
        return
    }

    for (mailboxType in mailboxTypes) {
        if (mailboxType == 21 || mailboxType == 24) {
            continue
        }

        val mailboxId = VirtualMailbox.getVirtualMailboxId(account.id, mailboxType)
        ruleRepository.saveOrUpdateRule(mailboxId, id)
    }
}

/**
 * Decides between removing a folder's messages and just unlinking the folder from them. Accounts
 * without isGmailProtocolType, and mail system folders of accounts that have it, lose all messages
 * and attachment files of the folder. All other folders of such accounts, including a missing
 * folder, take the category path below.
 */
fun deleteAllMessageByMailboxKey(account: AccountEntity, mailboxId: Long) {
    var deleteItem = true

    if (!account.isGmailProtocolType) {
        deleteItem = true
    } else {
        val m = getMailbox(mailboxId)
        deleteItem = m != null && MailboxType.isMailSystemType(m.type)
    }

    if (deleteItem) {
        attachmentRepository.deleteAllMailboxAttachmentFiles(account.id, mailboxId)
        database.messageQueries.deleteMessageByMailboxId(mailboxId)
        return
    }

    // Messages stay in place; only this folder's id is taken out of each message's category index
    // list.
    val messages = messageRepository.getMessageIdAndCategory(mailboxId)

    for (message in messages) {
        // A message with no category has nothing to unlink and is skipped.
        if (TextUtils.isEmpty(message.category)) {
            continue
        }

        val categoryIndexes = CategoryEntity.getCategoryIndexList(message.category)
        val newIndexes = categoryIndexes.toMutableList()
        // remove drops at most one occurrence of the id; the remaining indexes are encoded back by
        // CategoryProxy.
        newIndexes.remove(mailboxId)

        database.messageQueries.updateCategories(
            categories = CategoryProxy.getCategoryIndexesById(newIndexes),
            id = message.id
        )
    }
}

/**
 * Rebuilds the hierarchy for one account, then runs the pass for rows not yet set up, both inside
 * executeWithRetry.
 */
fun beginHierarchical(account: AccountEntity) {
    database.executeWithRetry {
        mailboxQueries.mailboxHierarchical(
            accountId = account.id,
            accountKey = account.id
        )
        mailboxQueries.mailboxHierarchicalUnintializedWithAccount(account.id)
    }
}

override fun inferMailboxTypeFromName(mailboxPath: String?): Int {
    return mailboxUtilities.inferMailboxTypeFromName(mailboxPath)
}

/**
 * Types 64 and above return without saving. Any other folder is saved. For an account id above 0,
 * parent keys are then rebuilt and the recursive flag applied, and endMailboxChanges runs in
 * finally; an id of 0 or below skips all three.
 */
fun createFolder(mailbox: MailboxEntity) {
    if (mailbox.type >= 64) {
        return
    }

    save(mailbox)

    val accountId = mailbox.accountKey
    if (accountId > 0) {
        try {
            mailboxUtilities.fixUpParentKeys(accountId)
            val draftFolderId = mailboxUtilities.findRootSyncableDraftsFolder(accountId)
            mailboxUtilities.setRecursiveFlag(
                accountId,
                draftFolderId,
                128L,
                false
            )
        } finally {
            mailboxUtilities.endMailboxChanges(accountId)
        }
    }
}

/**
 * Overwrites every column of the row with id m.id from the entity's toEntity form, so any field
 * left at a default on the entity replaces the stored value. Only a MailboxProxy is accepted;
 * anything else throws ClassCastException.
 */
override fun update(m: MailboxEntity) {
    val entity = (m as MailboxProxy).toEntity()
    mailboxQueries.update(
        displayName = entity.displayName,
        serverId = entity.serverId,
        parentServerId = entity.parentServerId,
        parentKey = entity.parentKey,
        accountKey = entity.accountKey,
        type = entity.type,
        delimiter = entity.delimiter,
        syncKey = entity.syncKey,
        syncLookback = entity.syncLookback,
        syncInterval = entity.syncInterval,
        syncTime = entity.syncTime,
        flagVisible = entity.flagVisible,
        flags = entity.flags,
        syncStatus = entity.syncStatus,
        lastTouchedTime = entity.lastTouchedTime,
        uiSyncStatus = entity.uiSyncStatus,
        uiLastSyncResult = entity.uiLastSyncResult,
        totalCount = entity.totalCount,
        hierarchicalName = entity.hierarchicalName,
        lastFullSyncTime = entity.lastFullSyncTime,
        suspendSync = entity.suspendSync,
        attemptDate = entity.attemptDate,
        earliestDate = entity.earliestDate,
        favoriteFlags = entity.favoriteFlags,
        favoriteOrder = entity.favoriteOrder,
        viewOption = entity.viewOption,
        shareFlags = entity.shareFlags,
        syncResult = entity.syncResult,
        syncErrorDetails = entity.syncErrorDetails,
        ewsInfo = entity.ewsInfo,
        folderPermission = entity.folderPermission,
        color = entity.color,
        lastSyncLookback = entity.lastSyncLookback,
        flags2 = entity.flags2,
        eTag = entity.eTag,
        extraGsuite = entity.extraGsuite,
        inboxCategory = entity.inboxCategory,
        connectedEwsId = entity.connectedEwsId,
        extraDav = entity.extraDav,
        nextPageToken = entity.nextPageToken,
        shortDisplayName = entity.shortDisplayName,
        remoteMailboxInfo = entity.remoteMailboxInfo,
        syncStateInfo = entity.syncStateInfo,
        initSyncData = entity.initSyncData,
        id = m.id
    )
}

/**
 * The start side of a change pass; deleteMailbox, moveMailbox and createFolder call
 * endMailboxChanges themselves, while endMailboxChanges here serves other callers.
 */
fun startMailboxChanges(accountId: Long) {
    mailboxUtilities.startMailboxChanges(accountId)
}

/**
 * Passes the contacts operations first, then the calendars operations, as a two-element list.
 */
fun cleanupTrashSubFolder(accountId: Long, contactsOps: PIMOperations, calendarsOps: PIMOperations) {
    mailboxUtilities.cleanupTrashSubFolder(accountId, listOf(contactsOps, calendarsOps))
}

fun findRootSyncableDraftsFolder(accountId: Long): Long {
    return mailboxUtilities.findRootSyncableDraftsFolder(accountId)
}

/**
 * Widens flags to Long and forwards it with the account's id.
 */
fun setRecursiveFlag(account: AccountEntity, mailboxId: Long, flags: Int, replace: Boolean) {
    mailboxUtilities.setRecursiveFlag(account.id, mailboxId, flags.toLong(), replace)
}

fun endMailboxChanges(account: AccountEntity) {
    mailboxUtilities.endMailboxChanges(account.id)
}

/**
 * Virtual mailbox ids keep their syncable state in preferences, followed by a FolderChange event.
 * Other ids have the column updated instead. For kind 2, the calendar provider sync is updated
 * unless flags2 marks another calendar, and its instance cache is cleared even when the row is
 * missing.
 */
fun updateFolderSyncable(folderId: Long, mailboxKind: Int, syncable: Boolean, requireRefresh: Boolean) {
    if (VirtualMailbox.isVirtualMailbox(folderId)) {
        preferenceRepository.updateSyncableVirtualFolder(
            mailboxKind,
            VirtualMailbox.getVirtualMailboxAccountId(folderId),
            VirtualMailbox.getVirtualMailboxType(folderId),
            syncable
        )
        notifyFolderUi(mailboxKind, folderId)
    } else {
        mailboxQueries.updateSyncInternal(syncable.toLong(), folderId)
        if (mailboxKind == 2) {
            val mailBox = getMailbox(folderId)
            if (mailBox != null) {
                if (!MailboxEntity.isOtherCalendar(mailBox.flags2)) {
                    calendarProvider.updateCalendarSyncByMailBoxKey(folderId, syncable, syncable)
                }
            }
            calendarProvider.clearCacheInstances()
        }
    }
}

fun fixUpParentKeyWithAccount(account: AccountEntity) {
    mailboxUtilities.fixUpParentKeys(account.id)
}

/**
 * Moves a folder under targetServerId. Bits 1 and 2 are cleared on the old parent, when parentKey
 * is above 0, and on the folder itself; parentKey is written as 0, and then fixUpParentKeys runs
 * for the account. Example: flags 7 become 4. The finally block works as in deleteMailbox.
 */
fun moveMailbox(account: AccountEntity, mailbox: MailboxEntity, targetServerId: String?, syncKey: String) {
    try {
        // A positive parentKey with no matching row throws from NPDebug.shouldNotBeHere, and the
        // finally block still runs.
        if (mailbox.parentKey > 0) {
            val parentFolder = getMailbox(mailbox.parentKey)
                ?: throw NPDebug.shouldNotBeHere()
            var flags = parentFolder.flags
            flags = flags and 1.inv()
            flags = flags and 2.inv()
            updateFlags(parentFolder.id, flags.toLong())
        }
        var flags = mailbox.flags
        flags = flags and 1.inv()
        flags = flags and 2.inv()
        mailboxQueries.updateParent(
            parentServerId = targetServerId,
            parentKey = 0L,
            flags = flags.toLong(),
            id = mailbox.id,
        )
        LogTimber.i("[MoveFolder] Src[%s, type=%d] => Dest Folder[%s]", mailbox.serverId, mailbox.type, targetServerId)
        mailboxUtilities.fixUpParentKeys(account.id)
        val draftFolderId = mailboxUtilities.findRootSyncableDraftsFolder(account.id)
        mailboxUtilities.setRecursiveFlag(account.id, draftFolderId, 128L, false)
    } finally {
        if (!TextUtils.isEmpty(syncKey) && !TextUtils.equals(account.syncKey, syncKey)) {
            accountRepository.updateSyncKey(account, syncKey)
        }

        mailboxUtilities.endMailboxChanges(account.id)
    }
}

/**
 * Walks depth first: child folders found by selectParentsById are handled first with isParent
 * false, so their messages and rows go before the parent's. Each folder first gets
 * deleteMoveMessageBeforeEmptyFolder, then deleteAllMessageByMailboxKey. Without deleteSubFolders,
 * only the starting folder's messages are cleared.
 */
fun deleteRecursiveSubfolder(account: AccountEntity, deleteSubFolders: Boolean, mailboxId: Long, isParent: Boolean) {
    if (deleteSubFolders) {
        val folderIds = mailboxQueries.selectParentsById(mailboxId).executeAsList()
        for (folderId in folderIds) {
            deleteRecursiveSubfolder(account, deleteSubFolders, folderId, false)
        }
    }
    messageRepository.deleteMoveMessageBeforeEmptyFolder(account, mailboxId)
    deleteAllMessageByMailboxKey(account, mailboxId)

    if (deleteSubFolders) {
        // The starting folder keeps its row and only has -4 passed as appended flags, while
        // descendants are deleted.
        if (isParent) {
            mailboxQueries.updateAppendFlags(
                flags = -4L,
                id = mailboxId
            )
        } else {
            deleteMailbox(mailboxId)
        }
    }
}

/**
 * Also logs a warning with the mailbox id, so suspensions can be seen in the logs.
 */
override fun updateSuspend(mailboxId: Long) {
    mailboxQueries.updateSuspend(
        suspend = 1,
        id = mailboxId
    )
    LogTimber.w("Mailbox is SUSPENDED Mode - mailboxId:$mailboxId")
}

override fun updateSuspend(mailboxId: Long, syncStatus: Int) {
    mailboxQueries.updateSuspendAndStatus(
        suspend = 1L,
        syncStatus = 0L,
        id = mailboxId
    )
}

/**
 * One query writes status, last result, sync time and total count, with the Int values widened to
 * Long.
 */
override fun updateSyncInfo(mailboxId: Long, syncTime: Long, uiSyncStatus: Int,
                            uiLastSyncStatus: Int, totalCount: Int) {
    mailboxQueries.updateInfo(uiSyncStatus.toLong(), uiLastSyncStatus.toLong(), syncTime,
        totalCount.toLong(), mailboxId)
}

/**
 * Status 0 writes the full result set, with a null result or suspend written as 0; the row's sync
 * key column takes syncInfo.syncResult. Any other status writes only uiSyncStatus. Statuses 0, 64
 * and 128 publish FolderAndMessageChange.
 */
override fun updateSyncInfo(mailbox: MailboxEntity, syncInfo: MailboxSyncInfo) {
    if (syncInfo.uiSyncStatus == 0) {
        mailboxQueries.updateSyncInfo(
            syncStatus = syncInfo.uiSyncStatus.toLong(),
            syncResult = syncInfo.uiLastSyncResult?.toLong() ?: 0L,
            syncTime = syncInfo.syncTime,
            syncKey = syncInfo.syncResult,
            suspendSync = syncInfo.suspendSync?.toLong() ?: 0L,
            lastSyncErrorDetail = syncInfo.syncErrorDetail,
            id = mailbox.id
        )

        // Only kind-1 folders with a non-null result touch the auth error: a result of 2 raises a
        // SyncError for the account, and any other result clears it.
        if (syncInfo.uiLastSyncResult != null && MailboxEntity.getKindMailbox(mailbox.type) == 1) {
            if (syncInfo.uiLastSyncResult == 2) {
                appStateManager.raiseSyncError(
                    SyncError(
                        NotifySyncError.AuthError,
                        mailbox.accountKey
                    )
                )
            } else {
                appStateManager.clearSyncError(
                    SyncError(
                        NotifySyncError.AuthError,
                        mailbox.accountKey
                    )
                )
            }
        }
    } else {
        mailboxQueries.updateSyncStatus(
            uiSyncStatus = syncInfo.uiSyncStatus.toLong(),
            id = mailbox.id
        )
    }

    when (syncInfo.uiSyncStatus) {
        64,
        0,
        128 -> {
            GlobalBroker.publish(EventNotification.FolderAndMessageChange(mailbox.accountKey, mailbox.id))
        }
    }
}

/**
 * Sets to 0 the sync status of the account's rows whose status is 4, 128, 1 or 64.
 */
override fun resetSyncStatus(accountId: Long) {
    val items = listOf(
        4L,
        128L,
        1L,
        64L,
    )
    mailboxQueries.resetSyncStatusWithAccount(
        syncStatus = 0L,
        statuses = items,
        accountId = accountId,
    )
}

/**
 * Same reset as resetSyncStatus, across every account.
 */
override fun resetSyncDirty() {
    val items = listOf(
        4L,
        128L,
        1L,
        64L,
    )
    mailboxQueries.resetSyncStatus(
        syncStatus = 0L,
        statuses = items
    )
}

/**
 * Rebuilds the hierarchy for each known account id, then runs the uninitialized pass once for all
 * rows. There is no retry wrapper, unlike beginHierarchical.
 */
override fun fixUpParentKey() {
    val mailboxQueries = mailboxQueries
    val accountIds = accountRepository.getAccountIds()
    for (accountId in accountIds) {
        mailboxQueries.mailboxHierarchical(
            accountId = accountId,
            accountKey = accountId
        )
    }
    mailboxQueries.mailboxHierarchicalUnintialized()
}

/**
 * The kind is expanded to its types. Only the first mail sync of an account with
 * isGmailProtocolType uses the variant query, with 65 as flags and the account id passed twice;
 * every other call uses requestSyncFolders.
 */
override fun requestSyncFolders(account: AccountEntity, mailboxKind: Int, firstSync: Boolean): List<MailboxEntity> {
    val mailboxQueries = mailboxQueries

    val types = MailboxEntity.getMailboxTypes(mailboxKind, true).map { it.toLong() }

    return if (firstSync && account.isGmailProtocolType && mailboxKind == 1) {
        mailboxQueries.requestSyncFoldersWithGmail(
            accountId = account.id,
            types = types,
            accountId2 = account.id,
            flags = 65L,
            mapper = ::mailboxMapper
        ).executeAsList()
    } else {
        mailboxQueries.requestSyncFolders(
            accountId = account.id,
            types = types,
            mapper = ::mailboxMapper
        ).executeAsList()
    }
}

override fun getMailboxForProtocolSearchInfo(protocolSearchInfo: String, accountKey: Long): MailboxEntity? {
    val mailboxQueries = mailboxQueries
    return mailboxQueries.getMailboxForProtocolSearchInfo(
        protocolSearchInfo = protocolSearchInfo,
        accountId = accountKey,
        mapper = ::mailboxMapper
    ).executeAsOneFirstOrNull()
}

/**
 * A combined account id reads mail folders of every account; any other id reads just that account.
 * Both branches map rows the same way, with a null accountKey as -1 and a null color as 0.
 */
override fun getMailboxInfoByAccountKey(accountId: Long): List<MailboxInfo> {
    return if (VirtualMailbox.isCombinedAccountId(accountId)) {
        mailboxQueries.forMailboxInfoOnlyMail(
            flags = 64L
        ).executeAsList().map {
            MailboxInfo(
                it._id,
                it.accountKey ?: -1,
                it.type.toInt(),
                it.displayName,
                it.serverId,
                it.flags.toInt(),
                it.shareFlags.toInt(),
                it.folderPermission,
                it.color?.toInt() ?: 0,
            )
        }
    } else {
        mailboxQueries.forMailboxInfoOnlyMailByAccountId(
            accountId = accountId,
            flags = 64L
        ).executeAsList().map {
            MailboxInfo(
                it._id,
                it.accountKey ?: -1,
                it.type.toInt(),
                it.displayName,
                it.serverId,
                it.flags.toInt(),
                it.shareFlags.toInt(),
                it.folderPermission,
                it.color?.toInt() ?: 0,
            )
        }
    }
}

/**
 * The sync time is optional, but the earliest date is always written; both writes share one
 * transaction.
 */
override fun updateFullSyncTimeAndEarliestDate(syncTime: Long?, endDate: Long, mailboxId: Long) {
    mailboxQueries.transaction {
        if (syncTime != null) {
            mailboxQueries.updateSyncTime(syncTime, mailboxId)
        }
        mailboxQueries.updateEarliestDate(endDate, mailboxId)
    }

}

override fun updateTotalCount(totalCount: Int, mailboxId: Long) {
    mailboxQueries.updateTotalCount(totalCount = totalCount.toLong(), id = mailboxId)
}

override fun getEwsFolders(accountId: Long): List<Long> {
    return mailboxQueries.forMailboxIdByAccountAndSharedFlags(
        accountId = accountId,
        flags = 1L,
        shareFlags = 2L
    ).executeAsList()
}

override fun updateFolderExpand(mailboxId: Long, expand: Boolean) {
    mailboxQueries.updateFolderExpand(expand.toLong(), mailboxId)
}

/**
 * Type 21 resolves to the account's type-0 folder. Other types look for a type-26 row carrying the
 * InboxCategoryId of the type, giving -1 when none exists.
 */
override fun findMailboxIdOfInboxCategory(accountKey: Long, type: Int): Long {
    return if (type == 21) {
        return findMailboxOfType(accountKey, 0)
    } else {
        mailboxQueries.findMailboxIdOfInboxCategory(accountKey, 26L, InboxCategoryId.fromType(type).toLong())
            .executeAsOneFirstOrNull() ?: -1
    }

}

override fun findMailboxIdByTypes(type: Int): List<Long> {
    return mailboxQueries.findMailboxOfTypeInAllAccount(type.toLong()).executeAsList()
}

override fun findMailboxes(msg: MessageEntity): List<MailboxEntity> {
    return mailboxQueries.findMailboxesWithMessageBridge(
        messageId = msg.id,
        mapper = ::mailboxMapper
    ).executeAsList()
}

override fun findAccountIdByMailboxKey(rootMailboxId: Long): Long {
    return mailboxQueries.findAccountIdByMailboxKey(rootMailboxId).executeAsOneFirstOrNull()?.accountKey ?: -1
}

/**
 * Searches every account; the rows are turned into an id-to-type map.
 */
override fun findMailboxIdAndTypeByTypes(types: IntArray): Map<Long, Int> {
    val mailboxQueries = mailboxQueries
    val typeIds = types.map { it.toLong() }
    return mailboxQueries.findMailboxIdAndTypeByTypes(
        types = typeIds
    ).executeAsList().associate {
        it._id to it.type.toInt()
    }
}

/**
 * A combined account id reuses the all-accounts query and keeps only the ids.
 */
override fun findMailboxIdTypes(accountKey: Long, types: IntArray): List<Long> {
    return if (VirtualMailbox.isCombinedAccountId(accountKey)) {
        mailboxQueries.findMailboxIdAndTypeByTypes(types.map { it.toLong() }).executeAsList().map { it._id }
    } else {
        mailboxQueries.findMailboxIdByTypes(accountKey, types.map { it.toLong() }).executeAsList()
    }
}

/**
 * Builds a type-6 folder, ORs bit 0x400 into its flags, clears its favorite flags and saves it.
 * The returned entity is always saved and non-null, even though the return type allows null.
 */
override fun createTrashFolder(accountKey: Long, visible: Boolean): MailboxEntity? {
    return newSystemMailbox(accountKey, 6).apply {
        flagVisible = visible
        flags = flags or 0x400
        favoriteFlags = 0
        save(this)
    }
}

fun notifyCurrentFolderUi() {
    GlobalBroker.publish(EventNotification.ReloadCurrentFolder)
}

/**
 * Looks up the folder's account for the event; the id is -1 when no row has this id.
 */
fun notifyFolderUi(mailboxKind: Int, folderId: Long) {
    val accountId = mailboxQueries.findAccountIdByMailboxKey(folderId).executeAsOneFirstOrNull()?.accountKey ?: -1
    GlobalBroker.publish(EventNotification.FolderChange(accountId, folderId, mailboxKind))
}

fun notifyFolderUi(mailboxKind: Int) {
    GlobalBroker.publish(EventNotification.FolderKindChange(mailboxKind))
}

/**
 * Kind 1 resets only mail folders, through the query with 64 as flags. All other kinds are
 * expanded to their types and reset in a single query.
 */
override fun resetSyncInfoByAccountKey(accountId: Long, mailboxKinds: IntArray) {
    if (mailboxKinds.contains(1)) {
        mailboxQueries.resetSyncInfoByAccountKeyOnlyMail(
            accountId = accountId,
            flags = 64L
        )
    }
    val types = mailboxKinds.filter { it != 1 }
        .flatMap { kind ->
            MailboxEntity.getMailboxTypes(kind, true).map { it.toLong() }
        }

    // When kind 1 was the only kind asked for, the type list is empty and the second query is
    // skipped.
    if (types.isEmpty()) {
        return
    }

    mailboxQueries.resetSyncInfoByAccountKey(
        accountId = accountId,
        types = types
    )
}

fun hasChildFolder(mailbox: MailboxEntity): Boolean {
    return mailboxQueries.hasChildFolder(mailbox.id).executeAsOne() > 0
}

/**
 * Stores the search filter in the search folder's sync key column and sets syncInterval to 0.
 */
override fun updateSearchParam(searchParams: SearchParams, searchFolder: MailboxEntity) {
    mailboxQueries.updateSearchParam(
        syncInterval = 0L,
        syncKey = searchParams.filter,
        id = searchFolder.id
    )
}

override fun updateUnreadCount(unreadCount: Int, mailboxId: Long) {
    mailboxQueries.updateUnreadCount(unreadCount.toLong(), mailboxId)
}

/**
 * A null folder is ignored; otherwise the current wall-clock time is stored.
 */
fun updateLastTouchedTime(m: MailboxEntity?) {
    if (m == null) {
        return
    }

    mailboxQueries.updateLastTouchedTime(System.currentTimeMillis(), m.id)
}

/**
 * Returns the type-49 folder. When there is none, it saves a hidden, non-syncing placeholder with
 * a fixed server id, flags 8 and parentKey -1. save already writes the id into m, so the
 * assignment after it stores the same value again.
 */
override fun getOrCreateFindFolder(accountKey: Long): MailboxEntity {
    val mailbox = getMailboxByAccountIdAndType(accountKey, 49)
    return when (mailbox) {
        null -> {
            val m = createEmptyMailbox()
            m.accountKey = accountKey
            m.serverId = "__find_mailbox__"
            m.flagVisible = false
            m.displayName = "__find_mailbox__"
            m.syncInterval = 0
            m.type = 49
            m.flags = 8
            m.parentKey = -1L
            val id = save(m)
            m.id = id
            m
        }
        else -> {
            mailbox
        }
    }
}

/**
 * Same pattern as getOrCreateFindFolder, for type 8; it builds the same placeholder as
 * getSearchFolderRowId but returns the entity instead of the id.
 */
override fun getOrCreateSearchFolder(accountId: Long): MailboxEntity {
    val mailbox = getMailboxByAccountIdAndType(accountId, 8)
    return when (mailbox) {
        null -> {
            val m = createEmptyMailbox()
            m.accountKey = accountId
            m.serverId = "__search_mailbox__"
            m.flagVisible = false
            m.displayName = "__search_mailbox__"
            m.syncInterval = 0
            m.type = 8
            m.flags = 8
            m.parentKey = -1L
            val id = save(m)
            m.id = id
            m
        }
        else -> {
            mailbox
        }
    }
}

/**
 * True when the account has at least one row of type 66 or 80.
 */
fun hasContactFolders(accountKey: Long): Boolean {
    val mailboxQueries = mailboxQueries
    val types = listOf(
        66L,
        80L
    )
    return mailboxQueries.hasFolderByTypes(
        accountId = accountKey,
        types = types
    ).executeAsOne() > 0
}

/**
 * Resets the last result to 0 for the account's rows whose result is 2 or 108; other results stay.
 */
override fun clearLastSyncResult(accountKey: Long) {
    val mailboxQueries = mailboxQueries
    mailboxQueries.updateLastSyncResult(
        uiLastSyncResult = 0,
        accountId = accountKey,
        syncResults = listOf(
            2L,
            108L,
        )
    )
}

override fun updateLastSyncResult(mailboxId: Long, lastSyncResult: Int) {
    mailboxQueries.updateLastSyncResultByMailboxId(
        uiLastSyncResult = lastSyncResult.toLong(),
        id = mailboxId
    )
}

/**
 * Expanding passes flag 1 to its query; collapsing needs only the account id.
 */
override fun updateFolderExpandAll(accountId: Long, expand: Boolean) {
    if (expand) {
        mailboxQueries.updateExpandAll(
            accountId = accountId,
            flags = 1L
        )
    } else {
        mailboxQueries.updateCollapseAll(accountId)
    }
}

/**
 * Moves a type onto a chosen folder. The favorite state of the current holder is read first,
 * through the single-row lookup. Example: a holder with favorite flag 1 at order 3 gives the
 * target favorite 1 at order 3; no holder gives favorite 0 at order 0.
 */
override fun changeMailboxType(accountId: Long, mailboxId: Long, type: Int) {
    val oldMailbox = getMailboxByAccountIdAndType(accountId, type)
    val favoriteOrder = oldMailbox?.favoriteOrder ?: 0
    val favorites = oldMailbox?.favoriteFlags == 1

    mailboxQueries.transaction {
        // Clearing comes first, in the same transaction, so the target ends up as the holder of
        // the type. With a mailboxId of 0 or below, the type is only cleared.
        mailboxQueries.clearMailboxTypeByAccountIdAndType(1, accountId, type.toLong())

        if (mailboxId > 0) {
            mailboxQueries.updateMailboxType(type.toLong(), mailboxId)
            if (favorites) {
                mailboxQueries.updateFavorite(1L, favoriteOrder.toLong(), mailboxId)
            } else {
                mailboxQueries.updateFavorite(0, 0, mailboxId)
            }
        }
    }
}

/**
 * The account id is taken from the mailbox id through VirtualMailbox. A combined account id checks
 * every account; any other id checks only that account.
 */
override fun existSyncStatus(mailboxId: Long, uiSyncStatus: List<Int>): Boolean {
    val accountId = VirtualMailbox.getVirtualMailboxAccountId(mailboxId)
    val count = if (VirtualMailbox.isCombinedAccountId(accountId)) {
        mailboxQueries.existSyncStatus(uiSyncStatus.map { it.toLong() }).executeAsOne()
    } else {
        mailboxQueries.existSyncStatusByAccountId(accountId, uiSyncStatus.map { it.toLong() })
            .executeAsOne()
    }
    return count > 0
}

/**
 * Returns the matching rows only when at least one of them is type 0; otherwise it returns an
 * empty list, even if other rows matched.
 */
override fun getCategoryMailboxesByIdsAndTypes(mailboxIds: List<Long>, types: IntArray): List<MailboxEntity> {
    val mailboxes = mailboxQueries.selectCategoryMailboxesByIdsAndTypes(
        ids = mailboxIds,
        types = types.map { it.toLong() },
        mapper = ::mailboxMapper
    ).executeAsList()
    if (mailboxes.any { it.type == 0}) {
        return mailboxes
    }
    return emptyList()
}

override fun findMailboxIdByAccountIdAndTypeAndInboxCategory(accountId: Long, type: Int, inboxCategory: Int): Long {
    return mailboxQueries.findMailboxIdOfInboxCategory(
        accountKey = accountId,
        type = type.toLong(),
        inboxCategory = inboxCategory.toLong(),
    ).executeAsOneFirstOrNull() ?: -1L
}

fun updateParentKey(mailbox: MailboxEntity, parentKey: Long) {
    mailboxQueries.updateParentKey(
        parentKey = parentKey,
        id = mailbox.id
    )
}

override fun updateRemoteInfo(mailboxes: List<Pair<MailboxEntity, RemoteMailboxInfo>>) {
    mailboxQueries.transaction {
        mailboxes.forEach { pair ->
            mailboxQueries.updateRemoteMailboxInfo(
                remoteMailboxInfo = pair.second.toJson(),
                id = pair.first.id
            )
        }
    }
}

/**
 * Collects every descendant of the folder, but not the folder itself. A stack of sibling lists
 * drives the walk: each popped list's members are queried for their children, which are added to
 * the result and pushed when there are any. One query runs per folder visited.
 */
fun getChildFolders(mailbox: MailboxEntity): List<MailboxEntity> {
    val items1 = mailboxQueries.findChildFoldersByParentKey(
        accountId = mailbox.accountKey,
        parentKey = mailbox.id,
        mapper = ::mailboxMapper
    ).executeAsList()
    val allItems = mutableListOf<MailboxEntity>()
    allItems.addAll(items1)
    val stack = Stack<List<MailboxEntity>>()
    stack.push(items1)

    while (!stack.isEmpty()) {
        val parentItems = stack.pop()

        for (parentItem in parentItems) {
            val subItems1 = mailboxQueries.findChildFoldersByParentKey(
                accountId = mailbox.accountKey,
                parentKey = parentItem.id,
                mapper = ::mailboxMapper
            ).executeAsList()
            allItems.addAll(subItems1)
            if (subItems1.isNotEmpty()) {
                stack.push(subItems1)
            }
        }
    }

    return allItems
}

/**
 * serverId!! throws NullPointerException if a matched row has a null server id. When rows share a
 * server id, associate keeps the last one.
 */
fun getSyncIdAndMailboxId(accountKey: Long, syncIds: List<String>): Map<String, Long> {
    val mailboxQueries = mailboxQueries
    val result = mailboxQueries.getSyncIdAndMailboxId(
        accountKey = accountKey,
        syncIds = syncIds
    ).executeAsList()
    return result.associate {
        it.serverId!! to it._id
    }
}

/**
 * Reads the extraDav JSON of the account's type-65 folder and returns its homeSet string. The
 * result is null when there is no row or no data, or when JSONObject parsing or getString throws,
 * which covers text that is not JSON and a missing key.
 */
fun getCalendarHomeSet(accountId: Long): String? {
    val extraDav = mailboxQueries.getCalendarExtraDav(
        accountKey = accountId,
        type = 65L
    ).executeAsOneFirstOrNull()
    if (extraDav?.extraDav != null) {
        try {
            val json = JSONObject(extraDav.extraDav)
            return json.getString("homeSet")
        } catch (e: Exception) {
            // unreadable extra data yields no home set
        }
    }

    return null
}

/**
 * Deletes folder rows whose account key is in the table but not in existAccountIds. Null account
 * keys are dropped first. Example: keys {1, 2, 5} with existing [1, 2] delete the rows of account
 * 5.
 */
fun clearUnlinkedAccountData(existAccountIds: List<Long>) {
    val accountIds = mailboxQueries.getUnlinkedAccountKey().executeAsList().mapNotNull { it.accountKey }
    if (accountIds.isEmpty()) {
        return
    }

    val unlinkedAccountKeys = accountIds.toSet() - existAccountIds.toSet()
    if (unlinkedAccountKeys.isEmpty()) {
        return
    }

    mailboxQueries.deleteUnlinkedMailboxes(unlinkedAccountKeys)
}

/**
 * A null account key is returned as 0.
 */
override fun findMailboxIdAndAccountIdByType(type: Int): List<Pair<Long, Long>> {
    return mailboxQueries.findMailboxIdByTypesAndFavorites(type.toLong())
        .executeAsList()
        .map {
            it._id to (it.accountKey ?: 0)
        }
}

/**
 * True when no type-3 folder in any account has bit 0x80 set, which includes the case of no type-3
 * folders at all.
 */
fun isLocalDraftAllAccount(): Boolean {
    val mailboxes = mailboxQueries.getMailboxByType(3L)
        .executeAsList()
    val hasSyncableDraft = mailboxes.any { it.flags and 0x80L != 0L }
    return !hasSyncableDraft
}

override fun getMailboxesForInitSync(accountKey: Long): List<MailboxEntity> {
    return mailboxQueries.getMailboxesForInitSync(accountKey, ::mailboxMapper)
        .executeAsList()
}

/**
 * The status is stored as JSON in the initSyncData column; the row is found by mailboxId.
 */
override fun updateInitSyncStatus(accountId: Long, mailboxId: Long, status: InitSyncData) {
    mailboxQueries.updateInitSyncData(
        initSyncData = status.toJson(),
        id = mailboxId
    )
}

/**
 * Stores the remote info as JSON in the syncStateInfo column of the row with this mailboxId.
 */
override fun updateSyncState(accountId: Long, mailboxId: Long, status: RemoteMailboxInfo) {
    mailboxQueries.updateSyncStateInfo(
        syncStateInfo = status.toJson(),
        id = mailboxId
    )
}
}
