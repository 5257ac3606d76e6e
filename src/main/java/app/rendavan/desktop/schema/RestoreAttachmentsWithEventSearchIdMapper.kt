/*
 * Produces an Attachment from 23 values supplied positionally. Its vararg invoke checks the count
 * and casts each value before calling the typed invoke, which builds the Attachment from those
 * values in their original order. Because the object holds no changing state, the same instance
 * can be used for every conversion.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object RestoreAttachmentsWithEventSearchIdMapper : FunctionN<Attachment> {
    /**
     * Kept equal to the 23 casts and the size check, because FunctionN carries arities above 22
     * that the numbered Kotlin function interfaces do not cover.
     */
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        // Stops any list whose size is not 23 with IllegalArgumentException before indexing it.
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
     * The 23 parameters go to the constructor one for one, with eventKey_ seventeenth. A null
     * first value never reaches here, since _id is a non-null Long.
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
