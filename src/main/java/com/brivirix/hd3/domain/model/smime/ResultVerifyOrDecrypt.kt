package com.brivirix.hd3.domain.model.smime

/**
 * The outcome of verifying or decrypting an S/MIME mail: the S/MIME status code and what the user
 * is told.
 */
data class ResultVerifyOrDecrypt(val status: Int, val uiStatus: SMIMEUiStatus)
