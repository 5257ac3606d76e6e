/*
 * Holds one nullable Long viewMailboxKey, and instances compare equal when their keys match.
 */
package app.rendavan.desktop.schema

data class GetMailboxKeyByMessageIds(val viewMailboxKey: Long?)
