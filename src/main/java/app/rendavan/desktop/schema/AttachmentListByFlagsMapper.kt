/*
 * Turns a positional list of 23 untyped values into an Attachment. The vararg invoke checks the
 * count, casts each slot to the type its position demands and hands the results to the typed
 * invoke. The typed invoke forwards every value unchanged, in the same order, to the Attachment
 * constructor. The object holds no state, so a single instance serves every call.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object AttachmentListByFlagsMapper : FunctionN<Attachment> {
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        // Any other length fails here with IllegalArgumentException before a cast runs; 22 values,
        // for example, stop at this check rather than at a missing index.
        require(args.size == 23) { "Expected 23 arguments" }
        // Only slot 0 is cast to a non-null Long, so a null there makes the cast fail; a value of
        // the wrong type in any slot fails its own cast.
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
        flags_: kotlin.Long?,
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
        messageKey,
        location,
        encoding,
        content,
        flags_,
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
