package com.brivirix.hd3.domain.entity


interface ChatCommentEntity {
    var rawId: Long
    var accountKey: Long
    var chatRoomId: Long
    var parentId: String
    var content: String
    var createTime: Long
    var updateTime: Long
    var contentId: String
    var hasAttachment: Boolean
    var files: List<ChatFileEntity>?
    var senderMember: ChatMemberEntity?
    var linkPreview: ChatLinkPreviewEntity?
}
