/*
 * Creates an Attachment from a 23-value argument list. The untyped invoke required by FunctionN
 * checks the size, casts every element to the type of its position and calls the typed operator
 * invoke. That operator forwards the 23 values, in unchanged order, to the Attachment constructor.
 * Callers holding typed values can call the operator invoke directly and skip the casts.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object RestoreAttachmentByIdMapper : FunctionN<Attachment> {
    /**
     * Must match the size required below; FunctionN exposes it so callers know how many values to
     * pass.
     */
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        // A bad count stops here, ahead of all 23 casts.
        require(args.size == 23) { "Expected 23 arguments" }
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
     * _id_ is the non-null first value and lands in the first constructor position; all 22 other
     * parameters may be null.
     */
    operator fun invoke(
        _id_: kotlin.Long,
        fileName: String?,
        mimeType: String?,
        size: kotlin.Long?,
        contentId: String?,
        contentUri: String?,
        messageKey: kotlin.Long?,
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
        _id_,
        fileName,
        mimeType,
        size,
        contentId,
        contentUri,
        messageKey,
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
