package com.brivirix.hd3.domain.entity

interface BodyEntity {
    var id: Long
    var messageKey: Long
    var htmlContent: String?
    var textContent: String?
    var htmlReply: String?
    var textReply: String?
    var quotedTextStartPos: Int
    var sourceKey: Long
    var introText: String?
}
