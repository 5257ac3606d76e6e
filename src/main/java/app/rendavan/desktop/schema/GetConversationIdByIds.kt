/*
 * Holds a nullable conversation id alongside a nullable account key.
 */
package app.rendavan.desktop.schema

data class GetConversationIdByIds(val conversationId: String?, val accountKey: Long?)
