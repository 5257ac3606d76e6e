/*
 * One stored template row: title, optional data and snippet, ordering, kind, format, category and
 * flags.
 */
package app.rendavan.desktop.schema

data class Template(
    val _id: Long,
    val uid: String,
    val title: String,
    val templateData: String?,
    val snippet: String?,
    val timestamp: Long,
    val orderId: Long,
    val kind: Long,
    val templateFormat: Long,
    val category: String?,
    val flags: Long
)
