/*
 * Mutable in-memory ChatFileEntity whose fields start at placeholder defaults and are filled in
 * one at a time after construction, as toChatFile does when it converts a remote file record.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.model.chat.ChatFileParent

class ChatFileProxy : ChatFileEntity {
    /**
     * Starts at -1 rather than 0, and toChatFile never sets it, so converted files keep -1.
     */
    override var rawId: Long = -1
    override var accountKey: Long = 0
    override var fileName: String = ""
    override var fileKey: String = ""
    override var contentType: String = ""
    override var contentUri: String? = null
    override var fileSize: Int = 0
    override var parent: ChatFileParent? = null
    override var chatRoomId: Long = 0
    override var dimension: String? = null
    override var verify: String? = null
    override var tempDigest: String? = null // 임시로 저장하고 있다. FileKey 대신 사용할 것임.
    /**
     * Has no override, so it is not part of ChatFileEntity and only code holding the concrete
     * ChatFileProxy type can read or set it.
     */
    var overrideLatestTime: Long? = null
    override var fileLink: String? = null
    override var storageProvider: String? = null

    override var updateTime: Long = 0
}
