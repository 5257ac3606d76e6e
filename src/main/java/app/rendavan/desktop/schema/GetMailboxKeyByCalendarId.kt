package app.rendavan.desktop.schema

/**
 * Mailbox key found for a calendar id.
 *
 * @property mailboxKey Mailbox key.
 */
data class GetMailboxKeyByCalendarId(val mailboxKey: Long?)
