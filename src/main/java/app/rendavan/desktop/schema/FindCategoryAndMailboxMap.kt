/*
 * Pairs a required _id with a mailboxId that may be null.
 */
package app.rendavan.desktop.schema

data class FindCategoryAndMailboxMap(
    val _id: Long,
    val mailboxId: Long?
)
