/*
 * Pairs a required id with a nullable contentUri, eventKey and flags, all compared in equals.
 */
package app.rendavan.desktop.schema

data class SelectContentIdAndEventKeyWithMessageId(
    val _id: Long,
    val contentUri: String?,
    val eventKey: Long?,
    val flags: Long?,
)
