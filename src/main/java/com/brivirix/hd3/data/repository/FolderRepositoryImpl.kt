/*
 * Builds the folder lists the UI shows by mapping mailbox entities with toUiMapper and adding
 * virtual folders whose counts come from MessageRepository through createVirtualFolder. The
 * favorites path runs loadFolders for each account and wraps the results in FolderView.
 * getFavoriteMailboxReference then orders them by the FavoriteOrders saved in
 * PreferenceRepository; with several accounts it first merges same-type folders into unified
 * entries via createUnifiedFolder. changeFavoriteOrder, updateFavoriteOrder and
 * updateFavoriteExpand write the preference state that getFavoriteMailboxReference reads back. The
 * workspace provision's extraction flag decides whether type 52 and 54 folders appear.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.MailboxType
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.InboxCategorySetting
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.model.notification.NotificationFolderId
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.FavoriteOrder
import com.brivirix.hd3.domain.model.virtual.FavoriteOrders
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.model.virtual.FolderView
import com.brivirix.hd3.domain.model.virtual.SystemFolder
import com.brivirix.hd3.domain.model.virtual.isMultiAccount
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.FolderRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.hd3.domain.status.UiFolderType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements FolderRepository on top of the repositories exposed by DomainFactory, holding no
 * folder state of its own beyond those lazy references.
 */
class FolderRepositoryImpl(private val domainFactory: DomainFactory) : FolderRepository {

    /**
     * Each repository is read from the factory on first access, so building this object does not
     * touch any of them.
     */
    private val accountRepository: AccountRepository
            by lazy { domainFactory.accountRepository }

    private val mailboxRepository: MailboxRepository
            by lazy { domainFactory.mailboxRepository }

    private val messageRepository: MessageRepository
            by lazy { domainFactory.messageRepository }

    private val preferenceRepository: PreferenceRepository
            by lazy { domainFactory.preferenceRepository }

    private val workspaceRepository: WorkspaceRepository
            by lazy { domainFactory.workspaceRepository }

    /**
     * Returns null when no mailbox has this id; otherwise the entity is mapped with the shared
     * string manager.
     */
    override suspend fun getFolder(mailboxId: Long): Folder?  {
        val mailbox = mailboxRepository.getMailbox(mailboxId) ?: return null

        return mailbox.toUiMapper(domainFactory.stringManager)
    }

    /**
     * Same lookup as above, but keyed by account and server id instead of the local mailbox id.
     */
    override suspend fun getFolder(accountId: Long, serverId: String): Folder? {
        val mailbox = mailboxRepository.findMailbox(accountId, serverId) ?: return null

        return mailbox.toUiMapper(domainFactory.stringManager)
    }

    /**
     * Delegates to MessageRepository with the second argument fixed to false.
     */
    override fun getFolderIdsForNotification(accountId: Long): List<NotificationFolderId> {
        return messageRepository.getFolderIdsForNotification(accountId, false)
    }

    override fun getFolderIdsForAllNotification(accountId: Long): List<NotificationFolderId> {
        throw NPDebug.notImplmented()
    }

    /**
     * Starts from every visible folder, drafts and outbox included. It then appends a type 12
     * virtual folder for the workspace account, when one exists, and a type 51 one only when the
     * provision also enables spam sniper.
     */
    override suspend fun getListAllFolders(): List<Folder> {
        val workspaceProvision = domainFactory.workspaceRepository.getProvision()
        val list = getAllFolders(false).toMutableList()
        val workspaceAccount = accountRepository.getWorkspaceAccountOrNull()?.toUiMapper()
        workspaceAccount?.let {
            list.add(createVirtualFolder(it, 12, false))
        }

        if (workspaceProvision?.enableSpamSniper == true) {
            workspaceAccount?.let {
                list.add(createVirtualFolder(it, 51, false))
            }
        }
        return list
    }

    /**
     * Runs on the IO dispatcher and keeps only mailboxes with flagVisible set. With the flag true
     * it also removes outbox, draft and schedule-send folders; with it false, every visible folder
     * is returned, schedule-send included.
     */
    override suspend fun getAllFolders(withoutDraftAndOutbox: Boolean): List<Folder> = withContext(Dispatchers.IO) {

        val list = mailboxRepository.allMailboxReference
                .filter { it.flagVisible }
                .map { it.toUiMapper(domainFactory.stringManager) }

        if (withoutDraftAndOutbox) {
            list.filter {
                !it.isOutbox && !it.isDraft && !it.isScheduleSend
            }
        } else {
            list
        }
    }

    /**
     * Unlike getAllFolders, schedule-send folders are dropped in both branches. The flag only
     * decides whether outbox and draft folders are removed as well.
     */
    override suspend fun getFolders(
        account: Account,
        withoutDraftAndOutbox: Boolean
    ): List<Folder> = withContext(Dispatchers.IO) {
        val list = mailboxRepository.getMailboxReference(account.id, true)
                .filter { it.flagVisible }
                .map { it.toUiMapper(domainFactory.stringManager) }

        if (withoutDraftAndOutbox) {
            list.filter {
                !it.isOutbox && !it.isDraft && !it.isScheduleSend
            }
        } else {
            list.filter {
                !it.isScheduleSend
            }
        }
    }

    /**
     * Yields nothing for non-Gmail accounts or when category settings are off. Otherwise the
     * result order is fixed as 21, 22, 23, 24, 25, each after 21 only if its setting is on; with
     * social and updates on, the result is [21, 22, 24].
     */
    override suspend fun getInboxCategoryFolders(account: Account): List<Folder> {

        if (!account.isGmail) return emptyList()

        val pref = accountRepository.createAccountPreferences(account.emailAddress)
        val settings = InboxCategorySetting(pref.isGmailInboxCategories, pref.gmailInboxCategoriesOptions)

        if (!settings.use) return emptyList()

        val result = mutableListOf<Folder>()

        // Category types: 21 primary, 22 social, 23 promotions, 24 updates, 25 forums
        val primaryFolder = createVirtualFolder(
            account = account,
            mailboxType = 21,
            isGmail = true
        )
        // Primary is added whenever categories are in use, with no setting of its own.
        result.add(primaryFolder)

        if (settings.hasSocial()) {
            result.add(
                createVirtualFolder(
                    account = account,
                    mailboxType = 22,
                    isGmail = true
                )
            )
        }

        if (settings.hasPromotions()) {
            result.add(
                createVirtualFolder(
                    account = account,
                    mailboxType = 23,
                    isGmail = true
                )
            )
        }

        if (settings.hasUpdates()) {
            result.add(
                createVirtualFolder(
                    account = account,
                    mailboxType = 24,
                    isGmail = true
                )
            )
        }

        if (settings.hasForums()) {
            result.add(
                createVirtualFolder(
                    account = account,
                    mailboxType = 25,
                    isGmail = true
                )
            )
        }

        return result
    }

    /**
     * Flattens every account's favorite folders into FolderViews with availableRestoreVersion 0,
     * then orders them by the saved favorite orders. One account uses its folders directly;
     * several accounts get one unified entry per known type.
     */
    override suspend fun getFavoriteMailboxReference(accounts: List<Account>): List<FolderView> {
        val folders: List<FolderView> = accounts.flatMap { account ->
            val folders = loadFolders(account).map { favoriteFolder ->
                FolderView(
                    account = account,
                    folder = favoriteFolder,
                    availableRestoreVersion = 0,
                )
            }

            folders
        }
        val favoriteOrders = preferenceRepository.folderFavoriteOrders
        val list = mutableListOf<FolderView>()
        val isAiExtractionEnabled = isAiExtractionEnabled()

        // A FolderView with no folder is keyed as -1 in folderMap, so it can only be reached by an
        // order entry with that id.
        if (!isMultiAccount(accounts)) {
            val folderMap = folders.associateBy { it.folder?.id ?: -1L }
            if (favoriteOrders.isNotEmpty()) {
                val userFolders = mutableListOf<FolderView>()
                // When extraction is on and no saved order mentions type 54, the type 54 folders
                // are placed first, so they are not left out of a list that was saved before they
                // existed.
                if (isAiExtractionEnabled) {
                    if (favoriteOrders.none { it.folderType == 54 }) {
                        folders.filter {
                            it.folder?.type == 54
                        }.let {
                            userFolders.addAll(it)
                        }
                    }
                }

                // Entries of types 1, 2, 4, 5, 7 and 9 pull in every folder of that type at the
                // position of the first such entry; later entries of the same type add nothing.
                // Any other entry adds the single folder with its id, and an id no longer present
                // is skipped. Saved orders [type 4, type 3 with id 77, type 1] yield the type 4
                // folders, then folder 77, then the type 1 folders.
                favoriteOrders.forEach { f ->
                    when (f.folderType) {
                        1, 2, 4, 5, 7, 9 -> {
                            val type = f.folderType
                            if (userFolders.none { it.folder?.type == type }) {
                                folders.filter {
                                    it.folder?.type == type
                                }.let {
                                    userFolders.addAll(it)
                                }
                            }
                        }
                        54 -> {
                            if (isAiExtractionEnabled) {
                                if (userFolders.none { it.folder?.type == 54 }) {
                                    folders.filter {
                                        it.folder?.type == 54
                                    }.let {
                                        userFolders.addAll(it)
                                    }
                                }
                            }
                        }
                        else -> {
                            folderMap[f.folderId]?.let { folderView ->
                                userFolders.add(folderView)
                            }
                        }
                    }
                }

                list.addAll(userFolders)
            } else {
                // With no saved order, folders stay in loadFolders order.
                list.addAll(folders)
            }
        } else {
            val unifiedAccount = Account.getUnifiedAccount()

            // Expand state is a comma-separated list of folder ids; it is split here so
            // createUnifiedFolder can test membership.
            val knownId = preferenceRepository.knownFolderExpandIds.split(",").toSet()
            var aiInboxFolders: FolderView? = null

            if (isAiExtractionEnabled) {
                aiInboxFolders = createUnifiedFolder(
                    account = unifiedAccount,
                    folderViews = folders,
                    expandIds = knownId,
                    type = 54
                )
            }

            // Each call returns null when no account has a folder of that type, which is why every
            // use below goes through let.
            val unreadFolders = createUnifiedFolder(
                account = unifiedAccount,
                folderViews = folders,
                expandIds = knownId,
                type = 9
            )

            val starredFolders = createUnifiedFolder(
                account = unifiedAccount,
                folderViews = folders,
                expandIds = knownId,
                type = 7
            )

            val inboxFolders = createUnifiedFolder(
                account = unifiedAccount,
                folderViews = folders,
                expandIds = knownId,
                type = 1
            )

            val sentFolders = createUnifiedFolder(
                account = unifiedAccount,
                folderViews = folders,
                expandIds = knownId,
                type = 4
            )

            val draftFolders = createUnifiedFolder(
                account = unifiedAccount,
                folderViews = folders,
                expandIds = knownId,
                type = 2
            )

            val trashFolders = createUnifiedFolder(
                account = unifiedAccount,
                folderViews = folders,
                expandIds = knownId,
                type = 5
            )

            val folderMap = folders.associateBy { it.folder?.id ?: -1L }

            // Same ordering rules as the single-account branch, except each known type contributes
            // one unified entry instead of all its per-account folders. Per-account folders appear
            // only through an id match in the else case.
            if (favoriteOrders.isNotEmpty()) {
                if (isAiExtractionEnabled) {
                    if (favoriteOrders.none { it.folderType == 54 }) {
                        if (aiInboxFolders != null) {
                            list.add(aiInboxFolders)
                        }
                    }
                }

                favoriteOrders.forEach { f ->
                    when (f.folderType) {
                        1 -> {
                            if (list.none { it.folder?.type == 1 }) {
                                inboxFolders?.let { list.add(it) }
                            }
                        }
                        2 -> {
                            if (list.none { it.folder?.type == 2 }) {
                                draftFolders?.let { list.add(it) }
                            }
                        }
                        4 -> {
                            if (list.none { it.folder?.type == 4 }) {
                                sentFolders?.let { list.add(it) }
                            }
                        }
                        5 -> {
                            if (list.none { it.folder?.type == 5 }) {
                                trashFolders?.let { list.add(it) }
                            }
                        }
                        7 -> {
                            if (list.none { it.folder?.type == 7 }) {
                                starredFolders?.let { list.add(it) }
                            }
                        }
                        9 -> {
                            if (list.none { it.folder?.type == 9 }) {
                                unreadFolders?.let { list.add(it) }
                            }
                        }
                        54 -> {
                            if (isAiExtractionEnabled) {
                                if (list.none { it.folder?.type == 54 }) {
                                    aiInboxFolders?.let { list.add(it) }
                                }
                            }
                        }
                        else -> {
                            folderMap[f.folderId]?.let { list.add(it) }
                        }
                    }
                }
            } else {
                // Default order with no saved preferences: 54 when enabled, then 9, 7, 1, 4, 2, 5,
                // followed by every per-account folder that is not a favorite known folder.
                if (isAiExtractionEnabled) {
                    aiInboxFolders?.let { list.add(it) }
                }
                unreadFolders?.let { list.add(it) }
                starredFolders?.let { list.add(it) }
                inboxFolders?.let { list.add(it) }
                sentFolders?.let { list.add(it) }
                draftFolders?.let { list.add(it) }
                trashFolders?.let { list.add(it) }

                list.addAll(folders.filter {
                    // Views with no folder are dropped here rather than passed to the
                    // isFavoriteKnownFolder check.
                    val folder = it.folder ?: return@filter false
                    !folder.isFavoriteKnownFolder
                })
            }
        }

        return list
    }

    /**
     * @param account Unified account
     */
    private suspend fun createUnifiedFolder(
        account: Account,
        folderViews: List<FolderView>,
        expandIds: Set<String>,
        type: Int
    ): FolderView? {
        // Collects the views of this type across all accounts; views with a null folder never
        // match.
        val foundFolders = folderViews.filter { folderView ->
            val folder = folderView.folder ?: return@filter false
            folder.type == type
        }
        if (foundFolders.isEmpty()) {
            return null
        }
        // Counts are summed across accounts, so type 1 folders with 3 and 5 unread give the
        // unified entry an unread count of 8.
        val unreadCount = foundFolders.sumOf { it.folder?.unreadCount ?: 0 }
        val totalCount = foundFolders.sumOf { it.folder?.totalCount ?: 0 }

        // The type is converted through UiFolderType before the virtual folder is built, while the
        // matching above uses the unconverted value.
        val unifyType = UiFolderType.toMailboxType(type)

        // The counts computed inside createVirtualFolder are replaced by the sums from this copy.
        val unifyFolder = createVirtualFolder(
            account = account,
            mailboxType = unifyType,
            isGmail = false
        ).copy(
            isMailboxUnifiedAccount = true,
            unreadCount = unreadCount,
            totalCount = totalCount
        )

        // Check the expand for favorite folder
        val isExpand = expandIds.contains(unifyFolder.id.toString())
        // Children are attached only when the unified folder's id is in the saved expand set. Each
        // child is marked with availableRestoreVersion 1 and fromByUnifiedAccount, so a collapsed
        // entry carries an empty list.
        return FolderView(
            account = account,
            folder = unifyFolder.copy(isExpand = isExpand),
            availableRestoreVersion = 0,
            viewExpandableFolders = if (isExpand) {
                foundFolders.map { folderView ->
                    folderView.copy(availableRestoreVersion = 1, fromByUnifiedAccount = true)
                }
            } else emptyList(),
        )
    }

    /**
     * Returns the account's favorite mailboxes sorted by type, with virtual folders inserted in
     * front of them.
     */
    private suspend fun loadFolders(account: Account): List<Folder> {
        val accountId = account.id
        val stringManager = domainFactory.stringManager

        val mailboxes = mailboxRepository
            .getFavoriteMailboxReference(accountId)
            .map { it.toUiMapper(stringManager) }
            .toMutableList()

        // sortBy is stable, so mailboxes of equal type keep the order the repository gave them.
        mailboxes.sortBy { it.type }

         // For a combined account id the Gmail flag is always false. Otherwise it is taken from
         // the first mailbox after sorting, and an account with no favorite mailboxes counts as
         // non-Gmail.
         val isGmail = if (VirtualMailbox.isCombinedAccountId(accountId)) {
             false
         } else {
             mailboxes.firstOrNull()?.isGmail == true
         }

        // Favorite folder lists always have unread and starred.
        mailboxes.add(0, createVirtualFolder(account, 9, isGmail))
        // Because both inserts go to index 0, type 10 ends up before type 9 at the head of the
        // list.
        mailboxes.add(0, createVirtualFolder(account, 10, isGmail))

        if (!isAiExtractionEnabled()) {
            return mailboxes
        }

        // The extraction folder is added only when AI extraction is enabled.
        mailboxes.add(0, createVirtualFolder(account, 52, isGmail))
        // With extraction on, the final order is 52, 10, 9, then the sorted mailboxes.
        return mailboxes
    }

    /**
     * Edits the saved order only when one already exists; with none saved, the default ordering in
     * getFavoriteMailboxReference stays in effect. A new favorite is appended at the end, its type
     * converted with MailboxType.toFolderType. Unfavoriting removes every entry with that folder
     * id.
     */
    override suspend fun changeFavoriteOrder(folder: MailboxEntity, favorite: Boolean) {
        val folderFavoriteOrders = preferenceRepository.folderFavoriteOrders

        if (folderFavoriteOrders.isNotEmpty()) {
            val list = folderFavoriteOrders.orders.toMutableList()
            if (favorite) {
                list.add(FavoriteOrder(
                    folderType = MailboxType.toFolderType(folder.type),
                    folderId = folder.id,
                ))
            } else {
                list.removeAll { it.folderId == folder.id }
            }

            preferenceRepository.folderFavoriteOrders = FavoriteOrders(list)
        }
    }

    /**
     * Read-modify-write of the comma-separated expand list used by createUnifiedFolder. Adding
     * does not check for an existing entry, and remove drops only the first matching entry.
     */
    override suspend fun updateFavoriteExpand(folder: Folder, expand: Boolean) {
        val expandIds = preferenceRepository.knownFolderExpandIds.split(",").toMutableList()

        if (expand) {
            expandIds.add(folder.id.toString())
        } else {
            expandIds.remove(folder.id.toString())
        }

        preferenceRepository.knownFolderExpandIds = expandIds.joinToString(",")
    }

    /**
     * Replaces the whole saved order with the given folders' types and ids, in list order.
     */
    override suspend fun updateFavoriteOrder(folders: List<Folder>) {
        preferenceRepository.folderFavoriteOrders = FavoriteOrders(
            orders = folders.map {
                FavoriteOrder(
                    folderType = it.type,
                    folderId = it.id
                )
            }
        )
    }

    /**
     * Builds a virtual folder whose counts depend on its type. Types 10 and 12 use the account's
     * overall unread count, 21 to 25 the category unread count, and 52 the AI inbox count; other
     * types get 0. A type 22 folder therefore calls inboxCategoryUnreadCount(account, 22) and gets
     * total 0.
     */
    override suspend fun createVirtualFolder(account: Account, mailboxType: Int, isGmail: Boolean): Folder {
        val accountId = account.id
        val stringManager = domainFactory.stringManager
        val unreadCount = when (mailboxType) {
           10,
           12 -> messageRepository.unreadCount(accountId)

            21,
            22,
            23,
            24,
            25 -> messageRepository.inboxCategoryUnreadCount(account, mailboxType)
            52 -> messageRepository.aiInboxUnreadCount(accountId)
            else -> 0
        }

        // Only type 9 gets a non-zero total, taken from starredCount.
        val totalCount = if (mailboxType == 9) {
            messageRepository.starredCount(accountId)
        } else 0

        return Folder.createVirtualFolder(
            stringManager = stringManager,
            accountId = accountId,
            type = mailboxType,
            unreadCount = unreadCount,
            totalCount = totalCount,
            isGmail = isGmail,
        )
    }

    /**
     * Saves expand state on the mailbox itself, separately from the preference list that
     * updateFavoriteExpand maintains.
     */
    override suspend fun updateFolderExpand(mailboxId: Long, expand: Boolean) {
        mailboxRepository.updateFolderExpand(mailboxId, expand)
    }

    /**
     * Builds a map keyed by mailbox type. A missing account counts as non-IMAP.
     */
    override suspend fun getSystemFolders(accountId: Long): Map<Int, SystemFolder> {
        val account = accountRepository.getAccount(accountId)
        val isIMAP = account?.protocolType == 1
        val resultMap = mutableMapOf<Int, SystemFolder>()

        // Mailbox types: 7 junk, 13 archive, 6 trash, 3 drafts, 5 sent
        val spam = SystemFolder.create(
            stringManager = domainFactory.stringManager,
            mailbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 7),
            type = 7
        )

        val archive = SystemFolder.create(
            stringManager = domainFactory.stringManager,
            mailbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 13),
            type = 13
        )

        val trash = SystemFolder.create(
            stringManager = domainFactory.stringManager,
            mailbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 6),
            type = 6
        )

        resultMap[7] = spam
        resultMap[13] = archive

        // Non-IMAP accounts get only the junk and archive entries; trash is built above but stored
        // only for IMAP.
        if (!isIMAP) {
            return resultMap
        }

        val drafts = SystemFolder.create(
            stringManager = domainFactory.stringManager,
            mailbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 3),
            type = 3
        )

        val sent = SystemFolder.create(
            stringManager = domainFactory.stringManager,
            mailbox = mailboxRepository.getMailboxByAccountIdAndType(accountId, 5),
            type = 5
        )
        // IMAP accounts end up with five entries: 7, 13, 3, 5 and 6.
        resultMap[3] = drafts
        resultMap[5] = sent
        resultMap[6] = trash
        return resultMap
    }

    /**
     * False when there is no provision or its extraction flag is unset.
     */
    private fun isAiExtractionEnabled(): Boolean {
        return workspaceRepository.getProvision()?.enableExtraction ?: false
    }

    /**
     * Returns true only when the mailbox type was actually changed in the repository. Folder id
     * -1, a type not allowed for the protocol, an unchanged type, or a stored type that is already
     * a system type all lead to false with no write.
     */
    override suspend fun updateSystemFolder(account: Account, folder: SystemFolder): Boolean {
        if (folder.id != -1L) {
            val orgFolder = mailboxRepository.getMailbox(folder.id)
            // A mailbox missing from the repository is treated as stored type -1.
            val orgType = orgFolder?.type ?: -1

            if (folder.isAvailableMailboxType(folder.type, account.isImap)) {
                if (folder.type != orgType && !folder.isSystemMailboxType(orgType, account.isImap)) {
                    mailboxRepository.changeMailboxType(
                        account.id,
                        folder.id,
                        folder.type
                    )

                    return true
                }
            }
        }
        return false
    }
}
