/*
 * Immutable value holding an id and URL plus optional preview details.
 */
package app.rendavan.desktop.schema

data class ChatLinkPreview(
        val _id: Long,
        val url: String,
        val title: String?,
        val description: String?,
        val timestamp: Long?,
        val imageUrl: String?
)
