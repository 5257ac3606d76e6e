/*
 * Immutable row value linking account and message keys to an internet message id.
 */
package app.rendavan.desktop.schema

data class MessageReferences(
    val _id:Long,

    val accountKey: Long?,
    val messageKey: Long?,
    val internetMessageId: String?,
)
