package com.brivirix.hd3.domain.entity


interface SignatureEntity {
    var uid: String?
    var signatureData: String?
    var signatureTitle: String?
    var timeStamp: Long
    var flags: Int
    var snippet: String?
    var email: String?
    var id: Long
    var deleteFlag: Boolean
    var defaultFlag: Boolean
    var dirty: Boolean
    var images: String?
}
