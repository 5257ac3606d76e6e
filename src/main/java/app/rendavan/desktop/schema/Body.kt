/*
 * Holds one message body row as an immutable value: HTML and text content and replies, with only
 * _id non-null.
 */
package app.rendavan.desktop.schema

data class Body(
    val _id: Long,
    val messageKey: Long?,
    val htmlContent: String?,
    val textContent: String?,
    val htmlReply: String?,
    val textReply: String?,
    val sourceMessageKey: String?,
    val introText: String?,
    val quotedTextStartPos: Long?
)
