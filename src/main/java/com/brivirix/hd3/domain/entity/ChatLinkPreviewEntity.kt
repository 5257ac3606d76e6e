package com.brivirix.hd3.domain.entity

interface ChatLinkPreviewEntity {
    var rawId: Long
    var url: String
    var title: String?
    var description: String?
    var imageUrl: String?
    var timestamp: Long

    /** A preview worth showing: the page gave at least a title. */
    val isValid: Boolean
        get() = !title.isNullOrBlank()
}
