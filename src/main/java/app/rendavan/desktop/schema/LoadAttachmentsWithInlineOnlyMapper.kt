/*
 * Builds a LoadAttachmentsWithInlineOnly value, not an Attachment, from 23 positional values. The
 * vararg invoke checks the count, casts each slot and calls the typed invoke, which forwards all
 * values in order to the LoadAttachmentsWithInlineOnly constructor. Unlike the Attachment mappers
 * beside it, this one requires slot 4, contentId, to be non-null.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object LoadAttachmentsWithInlineOnlyMapper : FunctionN<LoadAttachmentsWithInlineOnly> {
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): LoadAttachmentsWithInlineOnly {
        require(args.size == 23) { "Expected 23 arguments" }
        // Two slots reject null: slot 0 as Long and slot 4 as String, so a null in slot 4 fails
        // its cast here instead of reaching the constructor.
        return invoke(
            args[0] as Long,
            args[1] as String?,
            args[2] as String?,
            args[3] as Long?,
            args[4] as String,
            args[5] as String?,
            args[6] as Long?,
            args[7] as String?,
            args[8] as String?,
            args[9] as String?,
            args[10] as Long?,
            args[11] as ByteArray?,
            args[12] as Long?,
            args[13] as Long?,
            args[14] as Long?,
            args[15] as Long?,
            args[16] as Long?,
            args[17] as String?,
            args[18] as String?,
            args[19] as String?,
            args[20] as String?,
            args[21] as Long?,
            args[22] as String?
        )
    }

    /**
     * contentId has the non-null type String, matching the cast of slot 4 above; the two must
     * change together or the cast and the call stop agreeing.
     */
    operator fun invoke(
        _id: Long,
        fileName: String?,
        mimeType: String?,
        size: Long?,
        contentId: String,
        contentUri: String?,
        messageKey_: Long?,
        location: String?,
        encoding: String?,
        content: String?,
        flags: Long?,
        content_bytes: ByteArray?,
        accountKey: Long?,
        uiState: Long?,
        uiDestination: Long?,
        uiDownloadedSize: Long?,
        eventKey: Long?,
        cachedFile: String?,
        ewsAttachmentId: String?,
        synapKey: String?,
        webUrl: String?,
        attachmentSource: Long?,
        originId: String?,
    ) = LoadAttachmentsWithInlineOnly(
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
