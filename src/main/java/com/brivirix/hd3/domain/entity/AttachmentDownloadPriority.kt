package com.brivirix.hd3.domain.entity

/** The order in which queued attachment downloads run, as the attachment proxy numbers them. */
enum class AttachmentDownloadPriority(val value: Int) {
    None(-1),
    Background(0),
    SendMail(1),
    Foreground(2)
}
