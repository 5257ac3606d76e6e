/*
 * Adds a nullable resourceName after the _id, displayName and extraInfo fields.
 */
package app.rendavan.desktop.schema

data class FindCategoryBySyncIds(
    val _id: Long,
    val displayName: String?,
    val extraInfo: String?,
    val resourceName: String?
)
