/*
 * Holds one message's id, subject, address lists, threading identifiers and account key as an
 * immutable value in which only _id is non-null.
 */
package app.rendavan.desktop.schema

data class FindConversationIdForNormalMessage(
    val _id: Long,
    val subject: String?,
    val fromList: String?,
    val toList: String?,
    val ccList: String?,
    val replyToList: String?,
    val conversationId: String?,
    val srvMessageId: String?,
    val srvInReplyTo: String?,
    val messageReferences: String?,
    val accountKey: Long?,
)
