/*
 * Turns each call of the AppNotificationManager interface into one line in the program's log under
 * the Notification tag. Problems a user would have to act on, such as a failed sign-in, security
 * needs or changes, and failed sends, are logged at warning level. Everything else, including
 * every cancellation, is logged at info level. No state is kept, so a cancel for something never
 * shown is logged as well, and the calls may come in any order.
 */
package so.rework.app.desktop

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.AppNotificationManager

/**
 * The program's notifications. This desktop program has no UI: each notification and each
 * cancellation is written to the program's log.
 */
class DesktopNotificationManager : AppNotificationManager {
    override fun notifyNewEmail(mailboxId: Long) {
        log.i("new email in mailbox %d", mailboxId)
    }

    override fun clearMailNotifications() {
        log.i("mail notifications cleared")
    }

    override fun notifyEvent(eventId: Long, startMillis: Long, alertId: Long) {
        // %tc reads the Long as epoch milliseconds and prints a full date and time in the JVM's
        // default zone, so 0 logs the first moment of 1970 there.
        log.i("event %d starting at %tc (alert %d)", eventId, startMillis, alertId)
    }

    override fun showLoginFailedNotification(accountId: Long) {
        log.w("sign-in failed for account %d", accountId)
    }

    override fun cancelLoginFailedNotification(accountId: Long) {
        log.i("sign-in failure cleared for account %d", accountId)
    }

    override fun showSecurityNeededNotification(account: AccountEntity) {
        log.w("account %s needs its security settings applied", account.emailAddress)
    }

    override fun cancelSecurityNeededNotification() {
        log.i("security notification cleared")
    }

    override fun showSecurityChangedNotification(account: AccountEntity) {
        log.w("the security settings of account %s changed", account.emailAddress)
    }

    override fun showSecurityUnsupportedNotification(account: AccountEntity) {
        log.w("account %s asks for security settings this program does not support", account.emailAddress)
    }

    override fun showSendMailFailedNotification(accountId: Long, failedCount: Int, lastStatus: Int, lastSubject: String?) {
        // failedCount and lastStatus are printed as given; the subject is quoted so an empty one
        // still shows as "".
        log.w("account %d: %d message(s) failed to send, last status %d, last subject \"%s\"", accountId, failedCount, lastStatus, lastSubject)
    }

    override fun cancelSendMailFailedNotification(accountId: Long) {
        log.i("send failure cleared for account %d", accountId)
    }

    private companion object {
        /**
         * One tagged logger is shared by every instance and is created when the companion is first
         * used.
         */
        val log = LogTimber.tag("Notification")
    }
}
