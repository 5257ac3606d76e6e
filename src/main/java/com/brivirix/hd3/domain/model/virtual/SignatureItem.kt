package com.brivirix.hd3.domain.model.virtual

/**
 * A signature as the signature list shows it.
 */
data class SignatureItem(
    val id: Long,
    val uid: String,
    val flags: Int,
    val title: String,
    val bodyPreview: String,
    val isDefault: Boolean
)
