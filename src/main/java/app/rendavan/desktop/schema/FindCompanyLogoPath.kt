/*
 * Wraps one nullable filePath; destructuring yields just that single string.
 */
package app.rendavan.desktop.schema

data class FindCompanyLogoPath(
    val filePath: String?
)
