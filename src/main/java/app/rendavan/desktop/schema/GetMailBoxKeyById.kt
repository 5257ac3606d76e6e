/*
 * Holds one nullable Long mailboxKey, so null is separate from any numeric key.
 */
package app.rendavan.desktop.schema

data class GetMailBoxKeyById(val mailboxKey: Long?)
