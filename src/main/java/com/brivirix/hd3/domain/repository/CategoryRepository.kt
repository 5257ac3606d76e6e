/*
 * Declares category storage for mail accounts, linking categories to sync ids and mailboxes and
 * converting stored category index strings to and from lists of ids.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.GmailLabel
import com.brivirix.hd3.domain.model.SystemLabel

interface CategoryRepository {
    fun insertCategoryAppConfigJson(accountId: Long, categoryJson: String?)
    fun insertCategory(mailbox: MailboxEntity, label: SystemLabel): CategoryEntity
    fun getCategories(categoryIds: List<Long>): List<CategoryEntity>
    fun getCategoryIdBySyncId(accountKey: Long, syncId: String): CategoryEntity?
    fun findCategoryIdBySyncId(accountKey: Long, syncId: String): Long
    fun getCategoriesByAccountId(accountId: Long): List<CategoryEntity>
    /**
     * addDB chooses whether the labels are also written to storage; the String result is nullable.
     */
    fun createGmailLabel(accountId: Long, elements: List<GmailLabel>?, addDB: Boolean): String?
    fun convertStringToIndexes(categoryIndex: String?): List<Long>
    /**
     * Inverse of convertStringToIndexes; a null list is accepted.
     */
    fun convertIndexesToString(indexes: List<Long>?): String?
    fun convertCategoryIndexToCategoryString(category: String?): String
    /**
     * Maps Long to Long between categories and mailboxes of one account; isGmail selects the Gmail
     * form.
     */
    fun getCategoryAndMailboxMap(accountId: Long, isGmail: Boolean): Map<Long, Long>
    fun getCategoryIdByMailboxId(mailboxId: Long): CategoryEntity?
    fun getMailboxIdsByCategoryIds(categoryIds: List<Long>): List<Long>
    fun getMailboxIdOfInboxCategory(accountId: Long, mailboxType: Int): CategoryEntity?
}
