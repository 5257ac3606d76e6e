package com.brivirix.hd3.domain.entity

/** How an attachment file is kept: as it came, decrypted from S/MIME, or rights-protected. */
enum class AttachmentFormat(val format: String) {
    Normal("normal"),
    SMIME("smime"),
    DRM("drm")
}
