/*
 * Converts an untyped 23-element argument array into an Attachment by casting each element to its
 * slot's type and forwarding the typed values, in order, to the Attachment constructor. The vararg
 * entry point is the only place that checks the array; the typed invoke trusts its parameters and
 * adds no logic of its own.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object CalendarAttachmentFilesMapper : FunctionN<Attachment> {
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        // Rejects arrays whose length is not exactly 23 with IllegalArgumentException, so an extra
        // trailing value is refused rather than ignored.
        require(args.size == 23) { "Expected 23 arguments" }
        // Slot 11 must be a ByteArray or null, and slot 0 must be a non-null Long, so a null in
        // slot 0 fails the cast.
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

    operator fun invoke(
        _id: Long,
        fileName: String?,
        mimeType: String?,
        size: Long?,
        contentId: String?,
        contentUri: String?,
        messageKey: Long?,
        location: String?,
        encoding: String?,
        content: String?,
        flags_: Long?,
        content_bytes: ByteArray?,
        accountKey_: Long?,
        uiState: Long?,
        uiDestination: Long?,
        uiDownloadedSize: Long?,
        eventKey: Long?,
        cachedFile: String?,
        ewsAttachmentId: String?,
        synapKey: String?,
        webUrl: String?,
        attachmentSource: Long?,
        originId: String?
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
        accountKey_,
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
