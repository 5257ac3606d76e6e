package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.chat.ChatFileParent

interface ChatFileEntity {
    var rawId: Long
    var accountKey: Long
    var fileName: String
    var fileKey: String
    var contentType: String
    var contentUri: String?
    var fileSize: Int
    var parent: ChatFileParent?
    var chatRoomId: Long
    var dimension: String?
    var verify: String?
    var tempDigest: String?
    var fileLink: String?
    var storageProvider: String?
    var updateTime: Long
}
