/*
 * Pairs a non-null _id with a non-null flags value; data-class equality compares both fields.
 */
package app.rendavan.desktop.schema

data class FindCorporateDirectoryMailbox(
    val _id: Long,
    val flags: Long,
)
