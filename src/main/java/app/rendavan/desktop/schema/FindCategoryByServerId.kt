/*
 * Same fields as FindCategories, but a separate type that cannot be swapped for it.
 */
package app.rendavan.desktop.schema

data class FindCategoryByServerId(
    val _id: Long,
    val displayName: String?,
    val color: Long,
    val textColor: Long?
)
