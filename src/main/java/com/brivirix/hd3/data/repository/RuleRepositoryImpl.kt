/*
 * Implements RuleRepository with no fields, no constructor arguments and no database access, so
 * calls can come in any order and none affects another. Most lookups return a fixed answer
 * whatever their arguments: -1, null, false or an empty list. Most write-style methods, such as
 * replace, update, delete and saveOrUpdate, have empty bodies. As a result, no rule that a caller
 * passes in is ever read back later.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.domain.entity.RuleActionEntity
import com.brivirix.hd3.domain.model.MailboxInfo
import com.brivirix.hd3.domain.model.notification.NotificationRuleAction
import com.brivirix.hd3.domain.model.notification.NotificationType
import com.brivirix.hd3.domain.model.notification.NotificationViewType
import com.brivirix.hd3.domain.notification.rule.NotificationSettingCallback
import com.brivirix.hd3.domain.preference.AccountPreference
import com.brivirix.hd3.domain.repository.RuleRepository

import io.reactivex.Maybe

/**
 * Holds no state, so every instance behaves the same way.
 */
class RuleRepositoryImpl : RuleRepository {
    /**
     * Returns -1 for every uniqueRuleId, including ids that callers have just passed to another
     * method.
     */
    override fun findRuleActionId(uniqueRuleId: Long): Long {
        return -1L
    }

    override fun saveRule(ruleAction: RuleActionEntity) {
        TODO("Not yet implemented")
    }

    /**
     * Ignores both mailboxKey and action, whether action is null or not, so nothing is replaced.
     */
    override fun replaceFolderRule(mailboxKey: Long, action: RuleActionEntity?) {

    }

    override fun replaceRule(uniqueRuleId: Long, action: RuleActionEntity?) {

    }

    override fun updateRule(uniqueRuleId: Long, action: RuleActionEntity?) {

    }

    override fun deleteFolderRule(mailboxKey: Long) {

    }

    override fun deleteRule(uniqueRuleId: Long) {

    }

    /**
     * Gives -1 for any mailboxKey, the same value as findRuleActionId.
     */
    override fun findRuleConditionByMailboxKey(mailboxKey: Long): Long {
        return -1L
    }

    /**
     * Returns an empty list for any account, so a caller looping over rule ids does no work.
     */
    override fun findRuleIds(accountKey: Long): List<Long> {
        return emptyList()
    }

    override fun findRuleMailboxIds(accountKey: Long): List<Long> {
        return emptyList()
    }

    /**
     * Always null, so a caller cannot tell a missing rule apart from any other id.
     */
    override fun getRuleActionByRuleId(uniqueRuleId: Long): RuleActionEntity? = null

    override fun observableRuleActionByUniqueId(ruleId: Long): Maybe<NotificationRuleAction> {
        TODO("Not yet implemented")
    }

    override fun saveOrUpdateRule(mailboxId: Long, uniqueRuleId: Long) {

    }

    override fun findRuleActionByFolderId(id: Long): NotificationRuleAction? {
        return null
    }

    /**
     * This overload ignores newMailboxes as well as id and also gives null, the same as the
     * one-argument version.
     */
    override fun findRuleActionByFolderId(
        id: Long,
        newMailboxes: String?
    ): NotificationRuleAction? = null

    override fun findUniqueRuleId(actionRuleId: Long): String? = null

    /**
     * Ignores both accountId and the mailbox list, even a non-empty one, and returns null.
     */
    override fun getRuleFolderNames(
        accountId: Long,
        mailboxes: List<MailboxInfo>
    ): String? = null

    override fun findRuleActionsByAccountId(accountId: Long): List<NotificationRuleAction> = emptyList()

    override fun findRuleActionByUniqueId(uniqueRuleId: Long): NotificationRuleAction? = null

    override fun updateAccountRule(mailboxId: Long) {
    }

    /**
     * Answers false for every notification type and mailbox key.
     */
    override fun isRuleDefaultAccountByMailboxId(type: NotificationType, mailboxKey: Long): Boolean = false

    /**
     * Returns an empty list whatever app kinds are requested, including an empty types list.
     */
    override fun findRuleActionsByAppKind(types: List<Int>): List<NotificationRuleAction> = emptyList()

    override fun getNotificationSettingCallback(
        type: NotificationType,
        viewType: NotificationViewType,
        accountPreferences: AccountPreference?,
        ruleId: Long
    ): NotificationSettingCallback {
        TODO("Not yet implemented")
    }
}
