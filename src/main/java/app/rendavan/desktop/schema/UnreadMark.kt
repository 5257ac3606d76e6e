/*
 * One unread marker row tying a message id to an account key.
 */
package app.rendavan.desktop.schema

data class UnreadMark(
    val _id: Long,
    val messageId: Long,
    val accountKey: Long
)
