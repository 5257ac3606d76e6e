package com.brivirix.hd3.domain.model.smime

/**
 * What the user is told of verifying or decrypting an S/MIME mail; SMIME_ERROR_NO is no error.
 */
enum class SMIMEUiStatus { SMIME_ERROR_NO, SMIME_ERROR }
