package com.brivirix.hd3.domain.model.signature

/**
 * A signature as the MIME text a signature server keeps.
 */
data class SignatureMimeData(val content: String)
