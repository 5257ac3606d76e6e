/*
 * Equality and hashCode compare _id, displayName and extraInfo together, by value.
 */
package app.rendavan.desktop.schema

data class FindCategoryByResouceName(
    val _id: Long,
    val displayName: String?,
    val extraInfo: String?
)
