/*
 * Turns 23 positional values into an Attachment. The vararg invoke, which FunctionN demands,
 * verifies there are exactly 23 values, casts each to the type of its slot and passes them to the
 * typed invoke. That invoke calls the Attachment constructor with the same values in the same
 * order, so the slot order here and the constructor's order must match.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object RestoreAttachmentsWithEventIdMapper : FunctionN<Attachment> {
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        // Fails with IllegalArgumentException for any other count, such as 24 values, so no
        // trailing value is quietly dropped.
        require(args.size == 23) { "Expected 23 arguments" }
        // Slot 16, received as eventKey_, is cast to Long? like the other numeric slots, so a null
        // there passes; only slot 0 refuses null.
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
     * Parameter names do not affect the mapping; only positions do.
     */
    operator fun invoke(
        _id: kotlin.Long,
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
        eventKey_: kotlin.Long?,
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
        eventKey_,
        cachedFile,
        ewsAttachmentId,
        synapKey,
        webUrl,
        attachmentSource,
        originId
    )
}
