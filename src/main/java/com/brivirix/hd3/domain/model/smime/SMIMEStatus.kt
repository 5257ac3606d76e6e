/*
 * Lists how signing or encrypting an outgoing mail can end; only SUCCESS means it worked.
 */
package com.brivirix.hd3.domain.model.smime

/**
 * The outcome of signing or encrypting a mail with S/MIME.
 */
enum class SMIMEStatus {
    SUCCESS,
    SMIME_PERSONAL_CERTIFICATE_NOT_FOUND,
    SMIME_RECIPIENTS_CERTIFICATE_ERROR,
    SMIME_UNSPECIFIED_FAILED
}
