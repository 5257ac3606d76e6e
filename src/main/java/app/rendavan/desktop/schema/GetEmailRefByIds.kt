/*
 * Groups one message's id, subject, address lists, server message ids, references and account key;
 * only _id is non-null, so every other field must be null-checked.
 */
package app.rendavan.desktop.schema

data class GetEmailRefByIds(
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
