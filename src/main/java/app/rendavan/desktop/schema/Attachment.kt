/*
 * Holds one attachment record as a value: only _id is required, every other field may be null, and
 * the data class derives equals, hashCode, toString and copy from these constructor properties.
 */
package app.rendavan.desktop.schema

data class Attachment(
    val _id: Long,
    val fileName: String?,
    val mimeType: String?,
    val size: Long?,
    val contentId: String?,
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
