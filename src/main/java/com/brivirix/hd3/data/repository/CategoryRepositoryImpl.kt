/*
 * Keeps the category table in step with mail labels, Gmail labels and Google contact groups, and
 * turns categories into the forms other records store. Other records point at categories through
 * id strings such as "<3><7>": several methods build these from row ids, and others parse them
 * back through CategoryEntity.getCategoryIndexList. The sync methods find an existing row by
 * server id, label id or resource name. They insert a row when none exists and update it only when
 * color, name or extra info differ. Inserts that need the new id read the last inserted row id
 * inside the same transaction.
 */
package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.graphics.Color
import android.text.TextUtils

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.model.CategoryProxy
import com.brivirix.hd3.data.model.mapper.categoryMapper
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.CategoryExtraInfo
import com.brivirix.hd3.domain.model.ChangeType
import com.brivirix.hd3.domain.model.GmailLabel
import com.brivirix.hd3.domain.model.GoogleContactGroup
import com.brivirix.hd3.domain.model.GroupType
import com.brivirix.hd3.domain.model.InboxCategoryId
import com.brivirix.hd3.domain.model.ServerType
import com.brivirix.hd3.domain.model.SystemLabel
import com.brivirix.hd3.domain.model.VirtualMailbox
import com.brivirix.hd3.domain.platform.ColorTable
import com.brivirix.hd3.domain.repository.CategoryRepository

/**
 * Every query goes through database.categoriesQueries. domainFactory is used only to reach the
 * account repository and the mailbox repository.
 */
class CategoryRepositoryImpl(
    private val database: RendaVanDatabase,
    private val domainFactory: DomainFactory
) : CategoryRepository {

    /**
     * The backslash escapes the template, so the value is the literal two characters dollar sign
     * and E. It is appended after each display name in convertCategoryIndexToCategoryString.
     */
    private val ftsEndSuffix = "\$E"

    /**
     * A getter rather than a stored field, so database.categoriesQueries is read again on every
     * access.
     */
    private val categoryQueries get() = database.categoriesQueries

    /**
     * The insert and selectLastInsertedRowId run in one transaction, so the id read back belongs
     * to this insert. The color is derived from the display name through CategoryProxy.getColor.
     */
    private fun insertCategory(accountId: Long, displayName: String): Long {
        var rowId = -1L
        categoryQueries.transaction {
            categoryQueries.insertSimpleCategory(
                accountId = accountId,
                displayName = displayName,
                color = CategoryProxy.getColor(displayName).toLong()
            )
            rowId = categoryQueries.selectLastInsertedRowId().executeAsOne()
        }
        return rowId
    }

    /**
     * A Gmail account looks up categories under its own id. Any other account, or an id with no
     * account, uses the key 268435456L. The result is the JSON array built by
     * CategoryProxy.toJSONArray from name and color pairs.
     */
    fun findCategories(accountId: Long): String? {
        // Non-Gmail (or unknown) accounts use the shared local category key
        val accountKey = domainFactory.accountRepository.getAccount(accountId)
            ?.let { account ->
                if (ServerType.isGmailServer(account.serverType)) {
                    accountId
                } else {
                    268435456L
                }
            } ?: 268435456L

        val categories = categoryQueries.findCategories(accountKey).executeAsList().map { item ->
            CategoryProxy().apply {
                displayName = item.displayName
                // The stored color is a Long, and it is narrowed to Int for CategoryProxy.
                color = item.color.toInt()
            }
        }
        return CategoryProxy.toJSONArray(categories)
    }

    /**
     * Returns null for a null list, and an empty string when nothing matched. Lookups and inserts
     * use the key 268435456L, not accountId. Example: ["Work", "", "Home"], where Work is row 4,
     * Home is absent and addDB is false, gives "<4>".
     */
    fun createCategoryIndexesStr(accountId: Long, elements: List<String?>?, addDB: Boolean): String? {
        if (elements == null) {
            return null
        }

        val categories = StringBuilder()
        for (item in elements) {
            if (item == null || TextUtils.isEmpty(item)) {
                continue
            }

            // shared local category key
            val accountKey = 268435456L
            var rowId = categoryQueries.findIdByDisplayName(accountKey, item)
                .executeAsOneFirstOrNull() ?: -1L

            // A negative rowId means no row was found. A new row is inserted only when the caller
            // passes addDB.
            if (rowId < 0 && addDB) {
                rowId = insertCategory(268435456L, item)
            }

            // Both -1 and 0 fail this test, so neither is ever written into the id string.
            if (rowId > 0) {
                categories.append("<").append(rowId).append(">")
            }
        }

        return categories.toString()
    }

    /**
     * Returns false for a null or empty list, and also on the first exception. The loop runs
     * without a transaction, so rows written for earlier mailboxes stay in place. A normal finish
     * returns true.
     */
    fun createCategoryIndexesStrFromGmail(accountId: Long, mailboxes: List<MailboxEntity>?, sort: Boolean): Boolean {
        if (mailboxes.isNullOrEmpty()) {
            return false
        }

        val conditions = arrayOfNulls<String>(2)
        // index starts at 1 and advances only after a mailbox is processed, so skipped mailboxes
        // do not use up a number. When sort is true it becomes orderItem on new rows. For example,
        // mailboxes A, one with no server id, then B get 1 and 2.
        var index = 1
        var rowId = -1L

        for (item in mailboxes) {
            // TextUtils.isEmpty is true for null, so item.serverId!! below cannot fail for the
            // mailboxes that get past this check.
            if (TextUtils.isEmpty(item.serverId) || TextUtils.isEmpty(item.displayName)) {
                continue
            }

            conditions[0] = accountId.toString()
            conditions[1] = item.serverId

            rowId = -1L
            try {
                val categoryItem = categoryQueries.findCategoryByServerId(accountId = accountId, syncId = item.serverId!!)
                    .executeAsOneFirstOrNull()

                // The stored display name is kept here so it can be compared with the incoming
                // name before an update.
                var extraInfo: String? = ""
                var color: Int? = null
                var textColor: Int? = null

                if (categoryItem != null) {
                    rowId = categoryItem._id
                    extraInfo = categoryItem.displayName
                    color = categoryItem.color.toInt()
                    textColor = categoryItem.textColor?.toInt()
                }

                val displayName = item.displayName
                val serverExtra = item.extraGSuite

                if (rowId < 0L) {
                    val syncId = item.serverId
                    var backgroundColorInt = 0
                    var textColorInt = 0

                    // Without extraGSuite, the background comes from item.color and the text color
                    // stays 0. With it, Color.parseColor reads each non-empty string. A malformed
                    // string throws, which the catch turns into a false return, and an empty
                    // string leaves 0.
                    if (serverExtra == null) {
                        backgroundColorInt = item.color
                    } else {
                        val backgroundColorStr = serverExtra.backgroundColor
                        val textColorStr = serverExtra.textColor

                        if (!TextUtils.isEmpty(backgroundColorStr)) {
                            backgroundColorInt = Color.parseColor(backgroundColorStr)
                        }

                        if (!TextUtils.isEmpty(textColorStr)) {
                            textColorInt = Color.parseColor(textColorStr)
                        }
                    }
                    var sortKey = 0
                    if (sort) {
                        sortKey = index
                    }

                    categoryQueries.insertCategory(
                        accountId = accountId,
                        displayName = displayName,
                        syncId = syncId,
                        mailboxId = item.id,
                        color = backgroundColorInt.toLong(),
                        textColor = textColorInt.toLong(),
                        orderItem = sortKey.toLong(),
                        extraInfo = null,
                        resourceName = null
                    )
                } else {
                    // Existing rows change only when extraGSuite is present. An empty color string
                    // becomes null, and null is compared as is against the stored value but
                    // written as 0. Example: stored text color 0 and an empty server text color
                    // give 0 != null, so the update runs.
                    if (serverExtra != null) {
                        val backgroundColorStr = serverExtra.backgroundColor
                        val textColorStr = serverExtra.textColor

                        var newBackgroundColor: Int? = null
                        var newTextColor: Int? = null

                        if (!TextUtils.isEmpty(backgroundColorStr)) {
                            newBackgroundColor = Color.parseColor(backgroundColorStr)
                        }

                        if (!TextUtils.isEmpty(textColorStr)) {
                            newTextColor = Color.parseColor(textColorStr)
                        }

                        // 1. Color data check.
                        // 2. displayName check.
                        if (color != newBackgroundColor ||
                            textColor != newTextColor ||
                            !TextUtils.equals(displayName, extraInfo)
                        ) {
                            categoryQueries.updateSimpleCategory(
                                textColor = newTextColor?.toLong() ?: 0L,
                                color = newBackgroundColor?.toLong() ?: 0L,
                                displayName = displayName,
                                _id = rowId
                            )
                        }
                    }
                }

                // This line is reached only when the mailbox was processed without an exception.
                index++
            } catch (e: Exception) {
                return false
            }
        }

        return true
    }


    /**
     * Returns false for an empty list or on the first exception. Groups are matched to rows by
     * resource name within the account, and system groups are skipped entirely. Deleted groups are
     * gathered and removed in one deleteItem call after the loop, so an exception prevents any
     * deletions.
     */
    fun createOrUpdateContactGroupFromGmail(account: AccountEntity, googleContactGroups: List<GoogleContactGroup>): Boolean {
        if (googleContactGroups.isEmpty()) {
            return false
        }

        var rowId = -1L
        var index = 1
        val values = ContentValues()
        val accountKey = account.id
        val deletedItem = mutableListOf<Long>()

        for (item in googleContactGroups) {
            if (item.groupType == GroupType.SystemGroup) {
                continue
            }

            rowId = -1L

            try {
                val categoryItem = categoryQueries.findCategoryByResouceName(accountKey, item.resourceName)
                    .executeAsOneFirstOrNull()

                var oldDisplayName: String? = null
                var oldExtraInfo: String? = null

                if (categoryItem != null) {
                    rowId = categoryItem._id
                    oldDisplayName = categoryItem.displayName
                    oldExtraInfo = categoryItem.extraInfo
                }

                // A deleted group records whatever rowId the lookup produced. It then skips the
                // insert and update steps and does not advance index.
                if (item.deleted == true) {
                    deletedItem.add(rowId)
                    continue
                }

                values.clear()
                // The JSON form of the etag and group type is what gets stored as extraInfo.
                // Comparing it with the stored value detects a changed etag or group type.
                val info = CategoryExtraInfo(item.etag, item.groupType)
                val newDisplayName = item.name
                if (rowId < 0) {
                    // The syncId marks the row as a contact group. getContactGroups later selects
                    // rows by exactly these two values.
                    val syncId = if (item.groupType == GroupType.SystemGroup) {
                        SystemLabel.SystemContactGroup.getValue()
                    } else {
                        SystemLabel.UserContactGroup.getValue()
                    }

                    // A new group is not tied to any mailbox, hence -1. Its color is derived from
                    // the group name through ColorTable.pickColor.
                    categoryQueries.insertCategory(
                        accountId = accountKey,
                        displayName = newDisplayName,
                        syncId = syncId,
                        mailboxId = -1L,
                        color = ColorTable.pickColor(item.name).toLong(),
                        textColor = 0L,
                        orderItem = 0L,
                        extraInfo = info.toJson(),
                        resourceName = item.resourceName
                    )
                } else {
                    // Do we need to update? etag and displayName
                    if (info.toJson() != oldExtraInfo || newDisplayName != oldDisplayName) {
                        // An update also recomputes the color from the current name, so a rename
                        // can change the color.
                        categoryQueries.updateCategory(
                            displayName = newDisplayName,
                            color = ColorTable.pickColor(item.name).toLong(),
                            extraInfo = info.toJson(),
                            _id = rowId
                        )
                    }
                }

                index++
            } catch (e : Exception) {
                return false
            }
        }

        // The delete runs only when the loop completed without returning early.
        if (deletedItem.isNotEmpty()) {
            categoryQueries.deleteItem(deletedItem)
        }

        return true
    }

    /**
     * Any account that is not a Gmail protocol account throws the exception returned by
     * NPDebug.shouldNotBeHere. Rows tagged with either contact group syncId are turned into
     * GoogleContactGroup objects. The etag and group type are filled in only when the stored
     * extraInfo parses.
     */
    fun getContactGroups(account: AccountEntity): List<GoogleContactGroup> {
        if (!account.isGmailProtocolType) {
            throw NPDebug.shouldNotBeHere()
        }

        val categories = categoryQueries.findCategoryBySyncIds(
            account.id,
            arrayOf(
                SystemLabel.SystemContactGroup.getValue(),
                SystemLabel.UserContactGroup.getValue()
            ).toList()
        ).executeAsList()

        val results = categories.map { item ->
            val rowId = item._id
            val info = CategoryExtraInfo.create(item.extraInfo)
            val group = GoogleContactGroup(
                name = item.displayName
            )

            if (info != null) {
                group.etag = info.etag
                group.groupType = info.groupType
            }

            group.setResourceName(item.resourceName)
            // rowCategoryId links the group back to its row, which is what
            // createCategoryIndexesStr(googleContactGroups) reads.
            group.rowCategoryId = rowId
            group
        }

        return results
    }

    /**
     * Parses an id string such as "<5><9>" and loads those rows by id. Each row is mapped to a
     * group the same way as in getContactGroups.
     */
    fun findContactGroups(accountId: Long, categoryIndex: String): List<GoogleContactGroup> {
        val idString = CategoryEntity.getCategoryIndexList(categoryIndex)
        val categories = categoryQueries.findCategoriesByIds(idString).executeAsList()
        val results = categories.map { item ->
            val rowId = item._id
            val info = CategoryExtraInfo.create(item.extraInfo)
            val group = GoogleContactGroup(
                name = item.displayName
            )

            if (info != null) {
                group.etag = info.etag
                group.groupType = info.groupType
            }

            group.setResourceName(item.resourceName)
            group.rowCategoryId = rowId
            group
        }

        return results
    }

    /**
     * Returns the id of the row whose syncId is the Inbox label, or -1 when the account has none.
     */
    fun findInboxCategoryId(accountId: Long): Long {
        val categoryItem = categoryQueries.findCategoryBySyncId(accountId, SystemLabel.Inbox.getValue())
            .executeAsOneFirstOrNull() ?: return -1L
        return categoryItem._id
    }

    /**
     * Does nothing for null or empty JSON. Each parsed entry is inserted as a new row without
     * checking for an existing name, so repeated calls add duplicate rows.
     */
    override fun insertCategoryAppConfigJson(accountId: Long, categoryJson: String?) {
        if (!categoryJson.isNullOrEmpty()) {
            val categories = CategoryProxy.parseAppConfigJson(categoryJson)

            for (item in categories) {
                categoryQueries.insertSimpleCategory(
                    accountId = accountId,
                    displayName = item.displayName,
                    color = item.color.toLong()
                )
            }
        }
    }

    /**
     * The insert and the row id read share a transaction. The returned proxy carries only the id,
     * syncId, mailboxId and display name, not the color that was stored.
     */
    override fun insertCategory(mailbox: MailboxEntity, label: SystemLabel): CategoryEntity {
        var newId = -1L
        categoryQueries.transaction {
            categoryQueries.insertCategory(
                accountId = mailbox.accountKey,
                displayName = mailbox.displayName,
                syncId = label.getValue(),
                mailboxId = mailbox.id,
                color = CategoryProxy.getColor(mailbox.displayName).toLong(),
                textColor = 0,
                orderItem = 0,
                extraInfo = null,
                resourceName = null
            )

            newId = categoryQueries.selectLastInsertedRowId().executeAsOne()
        }

        return CategoryProxy().apply {
            id = newId
            setSyncId(label.getValue())
            mailboxId = mailbox.id
            displayName = mailbox.displayName
        }
    }

    override fun getCategories(categoryIds: List<Long>): List<CategoryEntity> {
        // Returns early so the id query is never run with an empty list.
        if (categoryIds.isEmpty()) {
            return emptyList()
        }
        val categories = categoryQueries.findCategoriesByIds(categoryIds, ::categoryMapper).executeAsList()
        return categories
    }

    /**
     * Returns the mapped category for the sync id within the account, or null when no row matches.
     */
    override fun getCategoryIdBySyncId(accountKey: Long, syncId: String): CategoryEntity? {
        val category = categoryQueries.findCategoryItemBySyncId(
            accountId = accountKey,
            syncId = syncId,
            mapper = ::categoryMapper
        ).executeAsOneFirstOrNull()
        return category
    }

    /**
     * Same lookup as findInboxCategoryId but for any syncId, with -1 when not found.
     */
    override fun findCategoryIdBySyncId(accountKey: Long, syncId: String): Long {
        return categoryQueries.findCategoryBySyncId(
            accountId = accountKey,
            syncId = syncId,
        ).executeAsOneFirstOrNull()?._id ?: -1L
    }

    override fun getCategoriesByAccountId(accountId: Long): List<CategoryEntity> {
        // A combined account id returns the categories of every account, not a single account's.
        if (VirtualMailbox.isCombinedAccountId(accountId)) {
            return categoryQueries.selectCategories(::categoryMapper).executeAsList()
        } else {
            return categoryQueries.selectCategoryByAccountId(
                accountId = accountId,
                mapper = ::categoryMapper
            ).executeAsList()
        }
    }

    /**
     * Returns null for an empty list. Groups without rowCategoryId are skipped, so the result is
     * an empty string when none has one.
     */
    fun createCategoryIndexesStr(googleContactGroups: List<GoogleContactGroup>): String? {
        if (googleContactGroups.isEmpty()) {
            return null
        }

        val categories = StringBuilder()

        for (item in googleContactGroups) {
            val categoryId = item.rowCategoryId

            if (categoryId != null) {
                categories.append("<").append(categoryId).append(">")
            }
        }

        return categories.toString()
    }

    /**
     * The whole loop runs in one transaction, so every lookup, insert and row id read sees a
     * consistent state. Labels are matched by labelId within the account. Example: labels X (row
     * 2) and Y (absent) with addDB true give "<2><n>", where n is the id of the new row for Y.
     */
    override fun createGmailLabel(accountId: Long, elements: List<GmailLabel>?, addDB: Boolean): String? {
        if (elements.isNullOrEmpty()) {
            return null
        }

        val categories = StringBuilder()
        var rowId = -1L

        categoryQueries.transaction {
            for (item in elements) {
                rowId = -1L

                val categoryItem = categoryQueries.findCategoryBySyncId(accountId, item.labelId)
                    .executeAsOneFirstOrNull()

                if (categoryItem != null) {
                    rowId = categoryItem._id
                }

                if (rowId < 0L && addDB) {
                    categoryQueries.insertCategory(
                        accountId = accountId,
                        displayName = item.displayName,
                        syncId = item.labelId,
                        mailboxId = item.mailboxId,
                        color = CategoryProxy.getColor(item.displayName).toLong(),
                        textColor = 0L,
                        orderItem = 0L,
                        extraInfo = null,
                        resourceName = null
                    )
                    rowId = categoryQueries.selectLastInsertedRowId().executeAsOne()
                }

                if (rowId > 0) {
                    categories.append("<").append(rowId).append(">")
                }
            }
        }

        return categories.toString()
    }

    /**
     * Keeps only the categories whose syncId passes SystemLabel.isAllowUpsync. A null syncId
     * becomes an empty labelId, a null mailboxId becomes -1, and visibility is always 1.
     */
    fun createGmailLabelForUpSync(account: AccountEntity, categoryIds: List<Long>, changeType: ChangeType): List<GmailLabel> {
        if (categoryIds.isEmpty()) {
            return emptyList()
        }
        val categories = categoryQueries.findCategoriesByIds(categoryIds).executeAsList()

        val results = categories.filter { category ->
            SystemLabel.isAllowUpsync(category.syncId)
        }.map { category ->
            GmailLabel(
                labelId = category.syncId ?: "",
                accountId = account.id,
                mailboxId = category.mailboxId ?: -1L,
                displayName = category.displayName,
                visibility = 1,
                changeType = changeType
            )
        }

        return results
    }

    /**
     * A null string gives an empty list. A non-null string is parsed by
     * CategoryEntity.getCategoryIndexList.
     */
    override fun convertStringToIndexes(categoryIndex: String?): List<Long> {
        return categoryIndex?.let {
            CategoryEntity.getCategoryIndexList(it)
        } ?: ArrayList()
    }

    /**
     * The reverse of convertStringToIndexes. [3, 7] gives "<3><7>", and a null or empty list gives
     * null.
     */
    override fun convertIndexesToString(indexes: List<Long>?): String? {
        if (indexes.isNullOrEmpty()) {
            return null
        }

        val categoriesString = StringBuilder()
        for (id in indexes) {
            categoriesString.append('<').append(id).append('>')
        }
        return categoriesString.toString()
    }

    /**
     * Example: "<3><7>" with rows named Work and Home gives "Work$E\nHome$E". Ids with no row are
     * dropped, and the order is whatever getCategories returns.
     */
    override fun convertCategoryIndexToCategoryString(category: String?): String {
        if (category.isNullOrEmpty()) {
            return ""
        }
        val categoryIds = convertStringToIndexes(category)
        if (categoryIds.isEmpty()) {
            return ""
        }

        val categories = getCategories(categoryIds)

        val buffer = categories.joinToString(separator = "\n") {
            "${it.displayName}$ftsEndSuffix"
        }

        return buffer
    }

    /**
     * Rows are matched by the mailbox's account and serverId, not by row id, so every matching row
     * is renamed.
     */
    fun updateCategoryDisplayName(mailbox: MailboxEntity, displayName: String) {
        categoryQueries.updateCategoryDisplayName(
            displayName = displayName,
            accountId = mailbox.accountKey,
            syncId = mailbox.serverId
        )
    }

    /**
     * Non-Gmail accounts get an empty map. For Gmail, each category id maps to the mailbox id
     * stored on its row.
     */
    override fun getCategoryAndMailboxMap(accountId: Long, isGmail: Boolean): Map<Long, Long> {
        if (!isGmail) {
            return emptyMap()
        }
        val results = categoryQueries.findCategoryAndMailboxMap(accountId)
            .executeAsList()
            .associate { it._id to it.mailboxId!! }
        return results
    }

    /**
     * Removes every category row whose mailboxId equals this mailbox's id.
     */
    fun deleteCategories(mailbox: MailboxEntity) {
        categoryQueries.deleteItemByMailboxId(mailbox.id)
    }

    /**
     * Names come out in the order of the id string, not the query order, because they are read
     * through the map. Unknown ids and empty names are skipped, and an id repeated in the string
     * yields its name twice. A null or empty string returns an empty list.
     */
    fun buildCategories(accountId: Long, categoryIndex: String?): List<String> {
        val categories = ArrayList<String>()

        if (!TextUtils.isEmpty(categoryIndex)) {
            val items = CategoryEntity.getCategoryIndexList(categoryIndex!!)

            if (items.isEmpty()) {
                return emptyList()
            }

            val categoryToLabelMap = categoryQueries.findCategoriesByIds(items).executeAsList().associate {
                it._id to it.displayName
            }

            for (index in items) {
                val label = categoryToLabelMap[index]
                if (!label.isNullOrEmpty()) {
                    categories.add(label)
                }
            }
        }

        return categories
    }

    override fun getCategoryIdByMailboxId(mailboxId: Long): CategoryEntity? {
        // executeAsOneOrNull returns null when no row matches and throws when more than one does.
        return categoryQueries.selectCategoryByMailboxId(mailboxId = mailboxId, mapper = ::categoryMapper).executeAsOneOrNull()
    }

    override fun getMailboxIdsByCategoryIds(categoryIds: List<Long>): List<Long> {
        // Rows whose mailboxId is null are dropped, so the result can be shorter than categoryIds.
        return categoryQueries.selectMailboxIdsByCategoryIds(categoryIds).executeAsList().mapNotNull { it.mailboxId }
    }

    /**
     * Finds the category row of the mailbox behind an inbox view. Type 21 is resolved through the
     * account's type-0 mailbox. Every other type is mapped through InboxCategoryId.fromType to a
     * type-26 mailbox. Either path returns null when the mailbox id is zero or negative.
     */
    override fun getMailboxIdOfInboxCategory(accountId: Long, mailboxType: Int): CategoryEntity? {
        val mailboxRepository = domainFactory.mailboxRepository

        // 21: combined inbox type, resolved through the account's inbox (type 0)
        if (mailboxType == 21) {
            val inboxMailboxId = mailboxRepository.findMailboxOfType(accountId, 0)
            if (inboxMailboxId <= 0) {
               return null
            }

            return getCategoryIdByMailboxId(inboxMailboxId)
        }

        // 26: inbox category mailbox type
        val mailboxId = mailboxRepository.findMailboxIdByAccountIdAndTypeAndInboxCategory(
            accountId,
            26,
            InboxCategoryId.fromType(mailboxType)
        )

        if (mailboxId <= 0) {
            return null
        }

        return getCategoryIdByMailboxId(mailboxId)
    }
}
