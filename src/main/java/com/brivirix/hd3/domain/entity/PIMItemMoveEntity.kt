package com.brivirix.hd3.domain.entity

interface PIMItemMoveEntity {
    val tryCount: Int
    var lastId: Long
    val itemKey: Long
    val serverId: String?
    var srcFolderKey: Long
    var dstFolderKey: Long
    var dstFolderServerId: String
    val mailboxKind: Int
    var srcFolderServerId: String?
}
