/*
 * Flat immutable attachment row; only _id and contentId are non-null.
 */
package app.rendavan.desktop.schema

/**
 * The generated equals and hashCode compare content_bytes by array reference, so two rows holding
 * identical bytes in separate arrays are unequal.
 */
data class LoadAttachmentsWithInlineOnly(
	val _id: Long,
	val fileName: String?,
	val mimeType: String?,
	val size: Long?,
	val contentId: String,
	val contentUri: String?,
	val messageKey: Long?,
	val location: String?,
	val encoding: String?,
	val content: String?,
	val flags: Long?,
	val content_bytes: ByteArray?,
	val accountKey: Long?,
	val uiState: Long?,
	val uiDestination: Long?,
	val uiDownloadedSize: Long?,
	val eventKey: Long?,
	val cachedFile: String?,
	val ewsAttachmentId: String?,
	val synapKey: String?,
	val webUrl: String?,
	val attachmentSource: Long?,
	val originId: String?,
)
