/*
 * Computes the encoded label-index string a message should carry after an archive, junk, not-junk
 * or move action. Where the message is local, it also rewrites its rows in the message–mailbox
 * bridge so they match. Each action first resolves category entities by mailbox id or by
 * system-label sync id. It then edits a mutable list of category ids parsed from the message and
 * re-encodes that list through sorted. All bridge inserts go through insertMessageBridge, which
 * skips remote messages and virtual mailbox ids. updateMessageBridgeByCategories works from the
 * whole old and new label sets, diffing them into bridge deletes and inserts, and then refreshes
 * the stored inbox-category option.
 */
package com.brivirix.hd3.data.interactor.message.action.delegate

import com.google.common.collect.Lists
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.InboxCategoryId
import com.brivirix.hd3.domain.model.SystemLabel
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import java.util.Collections

class GmailActionManager(
    private val messageRepository: MessageRepository,
    private val mailboxRepository: MailboxRepository,
    private val categoryRepository: CategoryRepository
) {

    /**
     * Only the category list changes here; no bridge rows are touched. It returns null when no
     * category maps to the account's type-0 mailbox, or when the message does not carry that
     * category. Example: the ids are [3, 9] and 9 is that category, so [3] is sorted and encoded.
     */
    fun archiveMessage(msg: MessageEntity): String? {
        val inboxId = mailboxRepository.findMailboxOfType(msg.accountKey, 0)
        val inboxCategory = categoryRepository.getCategoryIdByMailboxId(inboxId) ?: return null

        val categories = msg.categories

        val categoryList = CategoryEntity.getCategoryIndexList(categories).toMutableList()
        if (!categoryList.contains(inboxCategory.id)) {
            return null
        }

        categoryList.remove(inboxCategory.id)
        return CategoryEntity.getCategoryIndexesById(sorted(categoryList)).orEmpty()
    }

    /**
     * Lists that are null, empty or hold one element come back unchanged, with no repository call.
     * Longer lists are replaced by the ids of the loaded entities, in sSortComparator order, so
     * the encoded string follows category order rather than insertion order.
     */
    fun sorted(categoryList: List<Long>?): List<Long>? {
        if (categoryList == null || categoryList.size <= 1) {
            return categoryList
        }
        val items = categoryRepository.getCategories(categoryList)
        Collections.sort(items, CategoryEntity.sSortComparator)
        return Lists.newArrayList<Long>().apply {
            items.forEach { add(it.id) }
        }
    }

    /**
     * Both the Inbox and Junk labels must resolve, or the result is null. Those lookups happen
     * before the inbox mailbox id is checked.
     */
    fun notJunkMessage(msg: MessageEntity): String? {
        val inboxMailboxId =
            mailboxRepository.findMailboxOfType(msg.accountKey, 0)
        val inboxCategory = categoryRepository.getCategoryIdBySyncId(
            msg.accountKey, SystemLabel.Inbox.value) ?: return null

        val junkCategory = categoryRepository.getCategoryIdBySyncId(
            msg.accountKey, SystemLabel.Junk.value) ?: return null

        val categories = msg.categories

        // A non-positive id is treated as no inbox mailbox, and the method returns before any
        // bridge is written.
        if (inboxMailboxId <= 0) return null

        insertMessageBridge(msg, inboxMailboxId)

        if (!msg.isRemote) {
            messageRepository.deleteMessageBridgeWithMailbox(msg.id, junkCategory.mailboxId)
        }

        // The inbox id is appended without a presence check, and remove drops only the first
        // occurrence of the junk id.
        val categoryList = CategoryEntity.getCategoryIndexList(categories).toMutableList()
        categoryList.add(inboxCategory.id)
        categoryList.remove(junkCategory.id)

        return CategoryEntity.getCategoryIndexesById(sorted(categoryList)).orEmpty()
    }

    /**
     * Junk and Trash labels are required, but Inbox is optional; a missing Inbox label just skips
     * its removal.
     */
    fun junkMessage(msg: MessageEntity): String? {
        val junkMailboxId = mailboxRepository.findMailboxOfType(msg.accountKey, 7)
        val junkCategory = categoryRepository.getCategoryIdByMailboxId(junkMailboxId)
            ?: return null

        val trashCategory = categoryRepository.getCategoryIdBySyncId(
            msg.accountKey, SystemLabel.Trash.value) ?: return null

        // The junk bridge is inserted before the delete call below, which is given the same junk
        // mailbox id.
        insertMessageBridge(msg, junkMailboxId)

        val inboxCategory = categoryRepository.getCategoryIdBySyncId(
                msg.accountKey, SystemLabel.Inbox.value)

        if (!msg.isRemote) {
            messageRepository.deleteMessageBridgeWithoutMailbox(msg.id, junkMailboxId)
        }

        val categories = msg.categories

        // Example: the ids are [inbox, 4, trash], so the result is [4, junk] before sorting.
        val categoryList = CategoryEntity.getCategoryIndexList(categories).toMutableList()
        categoryList.add(junkCategory.id)
        categoryList.remove(trashCategory.id)
        if (inboxCategory != null) {
            categoryList.remove(inboxCategory.id)
        }

        return CategoryEntity.getCategoryIndexesById(sorted(categoryList)).orEmpty()
    }

    /**
     * Returns null when the target id is non-positive or no target category resolves. Otherwise it
     * returns the encoded category list paired with gmailOption. Bridge deletes run before the
     * collected inserts in mailboxChanged, so a mailbox that is both deleted and collected ends up
     * with a bridge row.
     */
    fun moveMessage(msg: MessageEntity, currentMailboxId: Long, targetMailboxId: Long, currentVirtualInboxCategory: Boolean): Pair<String, Int>? {
        var gmailOption = 0
        if (targetMailboxId <= 0) {
            // cannot find the target mailbox.
            return null
        }
        val targetCategory: CategoryEntity?
        val categories = msg.categories
        val categoryList = CategoryEntity.getCategoryIndexList(categories).toMutableList()

        // For a virtual inbox-category target, the option comes from the virtual type. For any
        // other target, it is derived from the sync ids of the message's current labels plus the
        // target label.
        if (VirtualMailbox.isInboxCategory(targetMailboxId)) {
            val type =
                VirtualMailbox.getVirtualMailboxType(targetMailboxId)
            targetCategory = categoryRepository.getMailboxIdOfInboxCategory(msg.accountKey, type)
            gmailOption = InboxCategoryId.fromType(type);
        } else {
            targetCategory = categoryRepository.getCategoryIdByMailboxId(targetMailboxId)
            val categoryItems =  categoryRepository.getCategories(categoryList).toMutableList()
            targetCategory?.let { categoryItems.add(it) }
            val targetCategoryItems = categoryItems.mapNotNull { it.syncId }
            gmailOption = SystemLabel.findInboxCategory(targetCategoryItems)
        }

        // This check comes after gmailOption is computed, so the repository reads above still run
        // when the method returns null here.
        if (targetCategory == null) return null

        val currentCategory: CategoryEntity?

        if (VirtualMailbox.isVirtualMailbox(currentMailboxId)) {
            val type =
                VirtualMailbox.getVirtualMailboxType(currentMailboxId)

            // Virtual types 0, 5, 6, 3 and 7 map to the Inbox, Sent, Trash, Draft and Junk labels.
            // Any other virtual type has no current label unless the caller flags a virtual inbox
            // category.
            currentCategory = when (type) {
                0 -> {
                    categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Inbox.value)
                }
                5 -> {
                    categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Sent.value)
                }
                6 -> {
                    categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Trash.value)
                }
                3 -> {
                    categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Draft.value)
                }
                7 -> {
                    categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Junk.value)
                }
                else -> {
                    if (currentVirtualInboxCategory) {
                        categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Inbox.value)
                    } else {
                        null
                    }
                }
            }
        } else {
            currentCategory = if (currentVirtualInboxCategory) {
                categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Inbox.value)
            } else {
                categoryRepository.getCategoryIdByMailboxId(currentMailboxId)
            }
        }

        // Holds the mailbox ids whose bridge rows are inserted near the end. Virtual targets are
        // never added because they have no bridge rows.
        val mailboxChanged = Lists.newArrayList<Long>()

        if (!VirtualMailbox.isVirtualMailbox(targetMailboxId)) {
            mailboxChanged.add(targetMailboxId)
        }

        // 1. update categories
        if (currentCategory != null) {
            // Labels that are not removable stay in the list. When moving into Trash or Junk from
            // elsewhere, Inbox is dropped but the current label is kept.
            if (SystemLabel.canRemovableLabel(currentCategory.syncId)) {
                if (SystemLabel.isInbox(targetCategory.syncId)) {
                    categoryList.remove(currentCategory.id)
                } else if (!SystemLabel.isTrashOrJunk(currentCategory.syncId) && SystemLabel.isTrashOrJunk(targetCategory.syncId)) {
                    // junk or trash가 아닌 상태에서는, inbox를 제거해야함.
                    val inboxCategory = categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Inbox.value)
                    if (inboxCategory != null) {
                        categoryList.remove(inboxCategory.id)
                    }
                } else {
                    categoryList.remove(currentCategory.id)
                }
            }

            // 2. update seperate
            if (SystemLabel.isTrashOrJunk(currentCategory.syncId) && !SystemLabel.isTrashOrJunk(targetCategory.syncId)) {
                // leaving Trash/Junk: restore the bridges of the remaining labels.
                val cMailboxIds = categoryRepository.getMailboxIdsByCategoryIds(categoryList)
                mailboxChanged.addAll(cMailboxIds)
            }
        }

        if (VirtualMailbox.isInboxCategory(targetMailboxId)) {
            // inbox category인 경우에는 Inbox 라벨(personal이면 Personal 라벨도)을 붙여야함.
            val type = VirtualMailbox.getVirtualMailboxType(targetMailboxId)
            // The appended labels' mailboxes are queued only when their id was missing from the
            // list, so no duplicate index is added.
            val appendCategories = ArrayList<CategoryEntity>()

            if (type == 21) {
                categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Personal.value)
                    ?.also {
                        appendCategories.add(it)
                    }
            }

            categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Inbox.value)
                ?.also {
                    appendCategories.add(it)
                }

            appendCategories.forEach {
                if (!categoryList.contains(it.id)) {
                    categoryList.add(it.id)
                    mailboxChanged.add(it.mailboxId)
                }
            }
        }

        // 1. insert
        if (SystemLabel.isTrashOrJunk(targetCategory.syncId)) {
            insertMessageBridge(msg, targetMailboxId)
            mailboxChanged.remove(targetMailboxId)

            // delete extra rows on bridge
            messageRepository.deleteMessageBridgeWithoutMailbox(msg.id, targetMailboxId)

        } else if (VirtualMailbox.isInboxCategory(targetMailboxId)) {
            // Every inbox-category or personal label is stripped from the list, and the bridges of
            // their mailboxes and of the current mailbox are deleted. Labels appended above stay
            // queued in mailboxChanged, so they are inserted again afterwards.
            val categoryItems = categoryRepository.getCategories(categoryList)
            val currentInboxIndex = ArrayList<Long>()
            val mailboxIds = Lists.newArrayList<Long>()

            categoryItems.forEach {
                if (SystemLabel.isInboxCategory(it.syncId) || SystemLabel.isPersonalCategory(it.syncId)) {
                    currentInboxIndex.add(it.id)
                    mailboxIds.add(it.mailboxId)
                }
            }

            currentCategory?.let {
                mailboxIds.add(it.mailboxId)
            }

            if (currentInboxIndex.isNotEmpty()) {
                categoryList.removeAll(currentInboxIndex)
            }

            // delete extra rows on bridge
            messageRepository.deleteMessageBridgeMailboxes(msg.id, mailboxIds)
        } else if (!VirtualMailbox.isVirtualMailbox(targetMailboxId) && SystemLabel.isInbox(targetCategory.syncId)) {
            val categoryItems = categoryRepository.getCategories(categoryList)
            var inboxMailbox = false

            for (categoryItem in categoryItems) {
                if (SystemLabel.isInbox(categoryItem.syncId)) {
                    inboxMailbox = true
                    break
                }
            }

            if (inboxMailbox) {
                // 이미 inbox 라벨이 있기 때문에, mailbox 추가 작업은 하면 안됨.
                mailboxChanged.remove(targetMailboxId)
            }

            currentCategory?.let {
                // delete extra rows on bridge
                messageRepository.deleteMessageBridgeWithMailbox(msg.id, it.mailboxId)
            }
        } else {
            // For all other targets, only a removable current label loses its bridge row.
            currentCategory?.let {
                if (SystemLabel.canRemovableLabel(it.syncId)) {
                    // delete extra rows on bridge
                    messageRepository.deleteMessageBridgeWithMailbox(msg.id, it.mailboxId)
                }
            }
        }

        // Each insert goes through insertMessageBridge, so remote messages and virtual ids are
        // skipped here as well.
        if (mailboxChanged.isNotEmpty()) {
            mailboxChanged.forEach {
                insertMessageBridge(msg, it)
            }
        }

        // 4. update to MessageTable.
        categoryList.add(targetCategory.id)

        // moving to trash drops the junk index, moving to junk drops the trash index.
        if (SystemLabel.Trash.value.equals(targetCategory.syncId, true)) {
            val junkCategory = categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Junk.value)
            junkCategory?.let {
                categoryList.remove(junkCategory.id)
            }
        } else if (SystemLabel.Junk.value.equals(targetCategory.syncId, true)) {
            val trashCategory = categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Trash.value)
            trashCategory?.let {
                categoryList.remove(trashCategory.id)
            }
        }

        return Pair(CategoryEntity.getCategoryIndexesById(sorted(categoryList)).orEmpty(), gmailOption)
    }

    /**
     * Only local messages with a non-virtual mailbox id get a row. Every insert path in this class
     * passes through here.
     */
    private fun insertMessageBridge(msg: MessageEntity, targetMailboxId: Long) {
        // insert Mailbox ID
        if (!msg.isRemote) {
            // Local message inserts all bridge to MessageBridge.
            if (!VirtualMailbox.isVirtualMailbox(targetMailboxId)) {
                messageRepository.insertMessageBridge(msg, targetMailboxId)
            }
        }
    }

    /**
     * A LinkedHashMap keeps the lookup order shown. Labels that do not resolve are stored as null
     * values rather than left out. The Archive key is resolved from a literal sync id.
     */
    fun getSystemLabels(accountKey: Long): Map<SystemLabel, CategoryEntity?> {
        val inboxCategory = categoryRepository.getCategoryIdBySyncId(accountKey, SystemLabel.Inbox.value)
        val trashCategory = categoryRepository.getCategoryIdBySyncId(accountKey, SystemLabel.Trash.value)
        val junkCategory = categoryRepository.getCategoryIdBySyncId(accountKey, SystemLabel.Junk.value)
        val draftCategory = categoryRepository.getCategoryIdBySyncId(accountKey, SystemLabel.Draft.value)
        val sentCategory = categoryRepository.getCategoryIdBySyncId(accountKey, SystemLabel.Sent.value)
        val importantCategory = categoryRepository.getCategoryIdBySyncId(accountKey, SystemLabel.Important.value)
        val outboxCategory = categoryRepository.getCategoryIdBySyncId(accountKey, SystemLabel.Outbox.value)
        val allBoxCategory = categoryRepository.getCategoryIdBySyncId(accountKey, "____ALL_MAIL____")

        val items = LinkedHashMap<SystemLabel, CategoryEntity?>()

        items[SystemLabel.Inbox] = inboxCategory
        items[SystemLabel.Trash] = trashCategory
        items[SystemLabel.Junk] = junkCategory
        items[SystemLabel.Draft] = draftCategory
        items[SystemLabel.Sent] = sentCategory
        items[SystemLabel.Important] = importantCategory
        items[SystemLabel.Outbox] = outboxCategory
        items[SystemLabel.Archive] = allBoxCategory

        return items
    }

    /**
     * Diffs the old label string against the new id list into bridge deletes and inserts, then
     * syncs the inbox-category option. It returns without writing when no label map is given or
     * the message is remote. A missing Trash or Junk entry throws.
     */
    fun updateMessageBridgeByCategories(msg: MessageEntity, categories: List<Long>, msgCategories: String?, systemCategories: Map<SystemLabel, CategoryEntity?>?) {
        if (systemCategories == null) {
            return
        }

        if (msg.isRemote) {
            return
        }

        val trashCategory = systemCategories[SystemLabel.Trash] ?: throw NPDebug.shouldNotBeHere()
        val junkCategory = systemCategories[SystemLabel.Junk] ?: throw NPDebug.shouldNotBeHere()

        // init old categories.
        var catRow: MutableList<Long> = CategoryEntity.getCategoryIndexList(msgCategories).toMutableList()

        // a message in trash or junk keeps only that label.
        var type = checkTrashOrJunkCategory(catRow, trashCategory, junkCategory)

        // If the old labels hold Trash, they are diffed as Trash alone; otherwise, if they hold
        // Junk, as Junk alone. Example: old [trash, 4] and new [4] give added [4] and deleted
        // [trash].
        if (type != 1) {
           when (type) {
                6 -> {
                    catRow = mutableListOf(trashCategory.id)
                }
               7 -> {
                   catRow = mutableListOf(junkCategory.id)
               }
            }
        }

        // ids becomes new minus old, which is the set of added labels.
        val ids = Lists.newArrayList<Long>(categories)

        // find newly added item.
        if (catRow.isNotEmpty()) ids.removeAll(catRow)

        // find deleted item.
        catRow.removeAll(categories)
        // catRow is now old minus new, which is the set of deleted labels.
        val deletedOutOfCategories = Lists.newArrayList<Long>(catRow)

        // This type is recomputed from the new ids, so the branch below depends on whether the new
        // set contains Trash or Junk.
        type = checkTrashOrJunkCategory(categories, trashCategory, junkCategory)
        if (deletedOutOfCategories.isNotEmpty()) {
            // When the new set holds neither, the bridges of the deleted labels' mailboxes are
            // removed.
            if (type == 1) {
                // delete the unnecessary row on relation table.
                val mailboxIds = categoryRepository.getMailboxIdsByCategoryIds(deletedOutOfCategories)
                if (mailboxIds.isNotEmpty()) {
                    messageRepository.deleteMessageBridgeMailboxes(msg.id, mailboxIds)
                }
            } else {
                // If no Archive label resolves, the method returns here. The inserts and the
                // inbox-category update below are then skipped.
                val allBoxCategory = categoryRepository.getCategoryIdBySyncId(msg.accountKey, SystemLabel.Archive.value) ?: return
                val mailboxId = allBoxCategory.mailboxId
                messageRepository.deleteMessageBridgeWithoutMailbox(msg.id, mailboxId)
            }
        }

        // attempt to insert new relation table rows.
        if (ids.isNotEmpty()) {
            // Added labels get bridges for their mailboxes. insertMessageBridge still filters out
            // virtual ids.
            val mailboxIds = categoryRepository.getMailboxIdsByCategoryIds(ids)
            if (mailboxIds.isNotEmpty()) {
                for (mailboxId in mailboxIds) {
                    insertMessageBridge(msg, mailboxId)
                }
            }
        }

        // The option is recomputed from the bridge rows written above, so it must run after them.
        val inboxCategoryId = findInboxCategoryId(msg)
        if (msg.inboxCategory != inboxCategoryId) {
            messageRepository.updateInboxCategoryOption(msg.id, inboxCategoryId)
        }
    }

    /**
     * Returns 0 when the message has no bridges or none of its mailboxes is of type 0 or 26.
     * Otherwise it returns the inboxCategory of the first matching mailbox whose type is not 0.
     */
    private fun findInboxCategoryId(msg: MessageEntity): Int {
        val mailboxIds = messageRepository.findMailboxIdsOnBridges(msg.id)
        if (mailboxIds.isEmpty()) {
            return 0
        }

        val types = intArrayOf(0, 26)

        val mailboxes = mailboxRepository.getCategoryMailboxesByIdsAndTypes(mailboxIds, types)
        if (mailboxes.isEmpty()) {
            return 0
        }

        val mailbox = mailboxes.firstOrNull {
            it.type != 0
        }

        return mailbox?.inboxCategory ?: 0
    }

    /**
     * Returns 6 when the list holds the Trash id and 7 when it holds the Junk id; Trash wins if
     * both are present. It returns 1 when neither is present or the matching entity is null.
     */
    private fun checkTrashOrJunkCategory(currentCategories: List<Long>, trashCategory: CategoryEntity?, junkCategory: CategoryEntity?): Int {
        if (trashCategory != null && currentCategories.contains(trashCategory.id)) {
            return 6
        }

        if (junkCategory != null && currentCategories.contains(junkCategory.id)) {
            return 7
        }

        return 1
    }
}
