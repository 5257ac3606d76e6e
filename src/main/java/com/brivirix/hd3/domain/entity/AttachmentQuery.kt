package com.brivirix.hd3.domain.entity

/** Query parameters of an attachment file uri. */
enum class AttachmentQuery(val queryName: String) {
    Format("format"),
    Secure("secure")
}
