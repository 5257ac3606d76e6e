package com.brivirix.hd3.domain.model.signature

/**
 * A signature as a signature server sends it: its id, title, whether it is the default, and its
 * MIME content.
 */
data class SignatureContent(
    val id: SignatureServerId,
    val title: String,
    val default: Boolean,
    val content: SignatureMimeData
)
