package com.brivirix.hd3.domain.model

/** The outcome of checking an account's incoming and outgoing settings, and the photo the server sent. */
data class ValidateResult(
    var resultCode: Int? = null,
    var outgoingResultCode: Int? = null,
    var photoData: String? = null,
    var photoKey: String? = null,
)
