/*
 * Converts 23 positional values into an Attachment. The vararg invoke guards the count, casts
 * every slot and delegates to the typed invoke. The typed invoke only calls the Attachment
 * constructor with the values in the same order. No field of the object changes, so one call
 * leaves nothing behind for the next.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

internal object SelectByMessageKeyAndFileNameMapper : FunctionN<Attachment> {
    override val arity: Int = 23

    override fun invoke(vararg args: Any?): Attachment {
        // Any count other than 23 throws IllegalArgumentException before the array is indexed.
        require(args.size == 23) { "Expected 23 arguments" }
        // A null in slot 0 fails the non-null Long cast, while in slots 1 through 22 a null is
        // passed on as is.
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
     * fileName_ and messageKey_ take the second and seventh positions. Renaming them has no
     * effect, but reordering parameters of the same type would misplace values without a compile
     * error.
     */
    operator fun invoke(
        _id: kotlin.Long,
        fileName_: String?,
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
        fileName_,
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
