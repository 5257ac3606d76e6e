/*
 * A fixed set of targets, and intents compare these by identity.
 */
package android.app

/** The receivers of this desktop program that a [PendingIntent] is delivered to when its alarm goes off. */
enum class PendingReceiver {
    CalendarAlarm,
    MailboxAlarm,
    SyncEngine,
}
