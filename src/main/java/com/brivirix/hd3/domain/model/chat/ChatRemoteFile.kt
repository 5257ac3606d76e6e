package com.brivirix.hd3.domain.model.chat

/**
 * A file attached to a chat item, as the chat server reports it.
 */
data class ChatRemoteFile(
    val key: String,
    val fileName: String,
    val fileType: String,
    val fileSize: Int,
    val dimension: String?,
    val verify: String?,
    val replaceFileKey: String?,
    val fileLink: String?,
    val storageProvider: String?
)
