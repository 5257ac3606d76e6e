package com.brivirix.hd3.domain.entity


interface ChatFileEntity {
    var rawId: Long
    var accountKey: Long
    var fileName: String
    var fileKey: String
    var contentType: String
    var contentUri: String?
    var fileSize: Int
    var chatRoomId: Long
    var dimension: String?
    var verify: String?
    var tempDigest: String?
    var fileLink: String?
    var storageProvider: String?
    var updateTime: Long
}
