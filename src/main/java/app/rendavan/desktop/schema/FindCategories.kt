/*
 * Holds four values together; only _id and color can never be null.
 */
package app.rendavan.desktop.schema

data class FindCategories(
    val _id: Long,
    val displayName: String?,
    val color: Long,
    val textColor: Long?
)
