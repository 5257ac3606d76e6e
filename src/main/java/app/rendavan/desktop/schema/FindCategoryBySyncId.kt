/*
 * Same shape as FindCategoryByResouceName; copy and positional destructuring come with data class.
 */
package app.rendavan.desktop.schema

data class FindCategoryBySyncId(
    val _id: Long,
    val displayName: String?,
    val extraInfo: String?
)
