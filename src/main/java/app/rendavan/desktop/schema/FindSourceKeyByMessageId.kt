/*
 * Wraps one nullable String message key; an absent value stays null rather than empty.
 */
package app.rendavan.desktop.schema

data class FindSourceKeyByMessageId(
    val sourceMessageKey: String?,
)
