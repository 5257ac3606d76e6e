/*
 * Stores notification rule actions keyed by a unique rule id or a mailbox key. It reads them back
 * as RuleActionEntity or NotificationRuleAction, singly, per account or per app kind. Folder rules
 * go through the mailbox-key calls. Rule ids and rule mailbox ids can be listed for an account.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.RuleActionEntity
import com.brivirix.hd3.domain.model.MailboxInfo
import com.brivirix.hd3.domain.model.notification.NotificationRuleAction
import com.brivirix.hd3.domain.model.notification.NotificationType
import com.brivirix.hd3.domain.model.notification.NotificationViewType
import com.brivirix.hd3.domain.notification.rule.NotificationSettingCallback
import com.brivirix.hd3.domain.preference.AccountPreference
import io.reactivex.Maybe

interface RuleRepository {
    fun findRuleActionId(uniqueRuleId: Long): Long
    fun saveRule(ruleAction: RuleActionEntity)
    /**
     * Replace and update take a nullable action; what a null action does is up to the
     * implementation.
     */
    fun replaceFolderRule(mailboxKey: Long, action: RuleActionEntity?)
    fun replaceRule(uniqueRuleId: Long, action: RuleActionEntity?)
    fun updateRule(uniqueRuleId: Long, action: RuleActionEntity?)
    fun deleteFolderRule(mailboxKey: Long)
    fun deleteRule(uniqueRuleId: Long)
    fun findRuleConditionByMailboxKey(mailboxKey: Long): Long
    fun findRuleIds(accountKey: Long): List<Long>
    fun findRuleMailboxIds(accountKey: Long): List<Long>
    fun getRuleActionByRuleId(uniqueRuleId: Long): RuleActionEntity?
    fun observableRuleActionByUniqueId(ruleId: Long): Maybe<NotificationRuleAction>
    fun saveOrUpdateRule(mailboxId: Long, uniqueRuleId: Long)
    /**
     * Overloaded: the form below also takes a nullable String of mailboxes.
     */
    fun findRuleActionByFolderId(id: Long): NotificationRuleAction?
    fun findRuleActionByFolderId(id: Long, newMailboxes: String?): NotificationRuleAction?
    fun findUniqueRuleId(actionRuleId: Long): String?
    fun getRuleFolderNames(accountId: Long, mailboxes: List<MailboxInfo>): String?
    fun findRuleActionsByAccountId(accountId: Long): List<NotificationRuleAction>
    fun findRuleActionByUniqueId(uniqueRuleId: Long): NotificationRuleAction?
    fun updateAccountRule(mailboxId: Long)
    fun isRuleDefaultAccountByMailboxId(type: NotificationType, mailboxKey: Long): Boolean
    fun findRuleActionsByAppKind(types: List<Int>): List<NotificationRuleAction>
    /**
     * Builds a callback from the notification type, view type, optional account preferences and
     * rule id.
     */
    fun getNotificationSettingCallback(type: NotificationType, viewType: NotificationViewType, accountPreferences: AccountPreference?, ruleId: Long): NotificationSettingCallback
}
