/*
 * Holds a nullable view mailbox key with its nullable unread and unseen counts.
 */
package app.rendavan.desktop.schema

data class GetFolderIdsForNotification(val viewMailboxKey: Long?, val unreadCount: Long?, val unseenCount: Long?)
