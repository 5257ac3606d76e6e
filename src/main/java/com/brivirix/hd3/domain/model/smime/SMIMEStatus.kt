package com.brivirix.hd3.domain.model.smime

/** How signing or encrypting a message with S/MIME ended. */
enum class SMIMEStatus {
    SUCCESS,
    SMIME_PERSONAL_CERTIFICATE_NOT_FOUND,
    SMIME_RECIPIENTS_CERTIFICATE_ERROR,
    SMIME_UNSPECIFIED_FAILED,
}
