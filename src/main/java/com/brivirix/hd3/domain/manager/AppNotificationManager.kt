/*
 * Shows and clears system notifications for new mail, calendar events, login failures, security
 * states and failed sends. Login-failed and send-failed notices are keyed by account id and have
 * matching cancel calls. cancelSecurityNeededNotification takes no account.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity

interface AppNotificationManager {
    fun notifyNewEmail(mailboxId: Long)
    fun clearMailNotifications()
    fun notifyEvent(eventId: Long, startMillis: Long, alertId: Long)
    fun showLoginFailedNotification(accountId: Long)
    fun cancelLoginFailedNotification(accountId: Long)
    fun showSecurityNeededNotification(account: AccountEntity)
    fun cancelSecurityNeededNotification()
    fun showSecurityChangedNotification(account: AccountEntity)
    fun showSecurityUnsupportedNotification(account: AccountEntity)
    fun showSendMailFailedNotification(accountId: Long, failedCount: Int, lastStatus: Int, lastSubject: String?)
    fun cancelSendMailFailedNotification(accountId: Long)
}
