package com.brivirix.hd3.domain.entity

interface MessageMoveEntity {
    var tryCount: Int
    var lastId: Long
    var messageId: Long
    var serverId: String?
    var sourceFolderKey: Long
    val sourceFolderId: String?
    var destFolderId: String?
    val isRemoteMessage: Boolean
    fun setRemoteMessage(anotherUser: Boolean)
    val destFolderKey: Long
    fun setDestFolderKey(mailboxKey: Long)
}
