/*
 * Wraps one nullable Long, messageKey, in an immutable data class.
 */
package app.rendavan.desktop.schema

data class ForMessageIdByAccountIdAndDstFolderId(
    val messageKey: Long?
)
