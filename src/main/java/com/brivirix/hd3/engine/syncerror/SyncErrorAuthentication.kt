/*
 * This stateless, Java-callable wrapper forwards to AppNotificationManager to remove an account's
 * login-failure notification.
 */
package com.brivirix.hd3.engine.syncerror

import com.brivirix.hd3.domain.manager.AppNotificationManager

/**
 * The sign-in failure notification of an account.
 */
object SyncErrorAuthentication {
    /** Takes down the account's sign-in failure notification, once it signs in again. */
    @JvmStatic
    fun cancelNotify(notificationManager: AppNotificationManager, accountId: Long) {
        notificationManager.cancelLoginFailedNotification(accountId)
    }
}
