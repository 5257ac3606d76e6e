package com.brivirix.hd3.domain.model.signature

/**
 * A signature's HTML body and the inline images it shows.
 */
data class SignatureContentData(val html: String, val imageFiles: List<SignatureImageFile>)
