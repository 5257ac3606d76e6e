/*
 * Immutable link preview row: id and URL are required, the other fields are nullable.
 */
package app.rendavan.desktop.schema

data class LinkPreview(
	val _id: Long,
	val url: String,
	val title: String?,
	val description: String?,
	val timestamp: Long?,
	val imageUrl: String?
)
