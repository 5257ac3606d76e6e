/*
 * Without a message, the text is built from the code and address, e.g. FailedUrl with a null
 * address reads "FailedUrl: null"; @JvmOverloads lets Java leave the message out.
 */
package com.brivirix.hd3.domain.exception

/** The compliance (app configuration) of [emailAddress] could not be had; [errorCode] says why. */
class ComplianceException @JvmOverloads constructor(
    val errorCode: ErrorCode,
    val emailAddress: String?,
    message: String? = null,
) : Exception(message ?: "$errorCode: $emailAddress") {

    enum class ErrorCode {
        /** No server address to download from. */
        FailedUrl,
        /** The download failed. */
        FailedDownload,
    }
}
