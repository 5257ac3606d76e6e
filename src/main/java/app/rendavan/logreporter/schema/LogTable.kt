/*
 * Row type for LogTable, nullable exactly where columns may be null.
 */
package app.rendavan.logreporter.schema

data class LogTable(
    val _id: Long,
    val date: Long,
    val type: String,
    val tag: String?,
    val account: Long?,
    val flags: Long,
    val description: String?,
)
