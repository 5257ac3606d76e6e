/*
 * Holds six values; _id, domain and urlExists are required, urlExists being a Long.
 */
package app.rendavan.desktop.schema

data class FindCompanyLogoWithPathExistence(
    val _id: Long,
    val domain: String,
    val filePath: String?,
    val eTag: String?,
    val BIMI: String?,
    val urlExists: Long
)
