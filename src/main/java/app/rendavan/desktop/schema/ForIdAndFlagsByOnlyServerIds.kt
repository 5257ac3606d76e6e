/*
 * Pairs non-null _id and flags Longs; data-class equality compares both together.
 */
package app.rendavan.desktop.schema

data class ForIdAndFlagsByOnlyServerIds(
    val _id: Long,
    val flags: Long
)
