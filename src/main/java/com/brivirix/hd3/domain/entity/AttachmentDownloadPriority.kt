package com.brivirix.hd3.domain.entity

/** The order in which queued attachment downloads run. */
enum class AttachmentDownloadPriority {
    Send,
    Foreground,
    Background
}
