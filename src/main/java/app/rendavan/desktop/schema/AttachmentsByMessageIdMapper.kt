/*
 * Builds an Attachment from 23 positional values. The vararg invoke validates the count, casts
 * slot by slot and delegates to the typed operator invoke. The typed invoke passes each argument
 * straight to the Attachment constructor in matching order, and nothing is stored between calls.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object AttachmentsByMessageIdMapper : FunctionN<Attachment> {
    /**
     * FunctionN is the Kotlin function interface for arities above 22, so this value, the size
     * check and the 23 casts must stay equal.
     */
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        require(args.size == 23) { "Expected 23 arguments" }
        return invoke(
            args[0] as Long,
            args[1] as String?,
            args[2] as String?,
            args[3] as Long?,
            args[4] as String?,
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
     * Arguments reach the constructor by position alone, so the messageKey_ name changes nothing.
     * Swapping two same-typed parameters, such as two String? slots, would still compile but would
     * store values in the wrong fields.
     */
    operator fun invoke(
        _id: Long,
        fileName: String?,
        mimeType: String?,
        size: Long?,
        contentId: String?,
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
