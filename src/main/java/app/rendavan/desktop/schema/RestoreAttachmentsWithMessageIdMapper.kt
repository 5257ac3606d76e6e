/*
 * Maps a 23-element array of untyped values to an Attachment. After a length check, each element
 * is cast to its slot's type and the typed invoke forwards all 23 values, in order, to the
 * Attachment constructor. Typed callers can use that operator invoke directly and avoid the casts.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object RestoreAttachmentsWithMessageIdMapper : FunctionN<Attachment> {
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        // A mismatched length throws IllegalArgumentException carrying the message shown.
        require(args.size == 23) { "Expected 23 arguments" }
        // Element 11 must be a ByteArray or null, the String? slots need a String or null, and the
        // Long? slots need a boxed Long, so an Int there fails. Element 0 may not be null.
        return invoke(
            args[0] as kotlin.Long,
            args[1] as String?,
            args[2] as String?,
            args[3] as kotlin.Long?,
            args[4] as String?,
            args[5] as String?,
            args[6] as kotlin.Long?,
            args[7] as String?,
            args[8] as String?,
            args[9] as String?,
            args[10] as kotlin.Long?,
            args[11] as ByteArray?,
            args[12] as kotlin.Long?,
            args[13] as kotlin.Long?,
            args[14] as kotlin.Long?,
            args[15] as kotlin.Long?,
            args[16] as kotlin.Long?,
            args[17] as String?,
            args[18] as String?,
            args[19] as String?,
            args[20] as String?,
            args[21] as kotlin.Long?,
            args[22] as String?
        )
    }

    /**
     * messageKey_ is passed seventh, the same slot it was cast from.
     */
    operator fun invoke(
        _id: kotlin.Long,
        fileName: String?,
        mimeType: String?,
        size: kotlin.Long?,
        contentId: String?,
        contentUri: String?,
        messageKey_: kotlin.Long?,
        location: String?,
        encoding: String?,
        content: String?,
        flags: kotlin.Long?,
        content_bytes: ByteArray?,
        accountKey: kotlin.Long?,
        uiState: kotlin.Long?,
        uiDestination: kotlin.Long?,
        uiDownloadedSize: kotlin.Long?,
        eventKey: kotlin.Long?,
        cachedFile: String?,
        ewsAttachmentId: String?,
        synapKey: String?,
        webUrl: String?,
        attachmentSource: kotlin.Long?,
        originId: String?,
    ) = Attachment(
        _id,
        fileName,
        mimeType,
        size,
        contentId,
        contentUri,
        messageKey_,
        location,
        encoding,
        content,
        flags,
        content_bytes,
        accountKey,
        uiState,
        uiDestination,
        uiDownloadedSize,
        eventKey,
        cachedFile,
        ewsAttachmentId,
        synapKey,
        webUrl,
        attachmentSource,
        originId
    )
}
