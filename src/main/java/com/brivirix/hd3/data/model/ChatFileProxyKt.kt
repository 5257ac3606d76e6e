/*
 * Helpers for chat file records: scaling a width and height so the longer side fits a limit,
 * parsing an entity's dimension text into such a scaled size, and copying a remote file's fields
 * into a new ChatFileProxy. The entity extension only splits and parses, then hands the arithmetic
 * to the Size extension.
 */
@file:JvmName("ChatFileProxyKt")

package com.brivirix.hd3.data.model

import android.util.Size
import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.model.chat.ChatFileParent
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile

/**
 * Example: 1600x1200 with max 800 gives rate 2.0 and 800x600, and portrait 600x1200 gives rate 1.5
 * and 400x800. A size whose longer side is already at most max comes back as the same instance.
 */
fun Size.dimensionSize(max: Int): Size {
    val baseSize = if (this.width > this.height) this.width else this.height

    val dimensionSize: Size = if (baseSize > max) {
        // Square sizes take the height branch, so 1000x1000 becomes 800x800.
        if (this.width > this.height) {
            val rate = this.width.toFloat() / max
            val w = max
            // Dividing by a float rate and calling toInt truncates toward zero, so the shorter
            // side can lose up to one pixel.
            val h = (this.height / rate).toInt()
            Size(w, h)
        } else {
            val rate = this.height.toFloat() / max
            val w = (this.width / rate).toInt()
            val h = max
            Size(w, h)
        }
    } else {
        this
    }
    return dimensionSize
}


/**
 * Expects text like "1920x1080", which becomes 800x450 at the default max. A null dimension or a
 * split into other than two parts gives null, while non-numeric parts throw NumberFormatException.
 */
fun ChatFileEntity.dimensionSize(max: Int = 800): Size? {
    val dimensions = this.dimension?.split("x")

    if (dimensions != null && dimensions.size == 2) {
        val size = Size(dimensions[0].toInt(), dimensions[1].toInt())
        return size.dimensionSize(max)
    }
    return null
}

/**
 * The remote replaceFileKey goes into tempDigest. rawId, contentUri, updateTime and
 * overrideLatestTime keep their defaults.
 */
fun ChatRemoteFile.toChatFile(parentId: ChatFileParent?, roomId: Long, accountKey: Long): ChatFileEntity {
    val file = ChatFileProxy()
    file.accountKey = accountKey
    file.chatRoomId = roomId
    file.contentType = this@toChatFile.fileType
    file.fileName = this@toChatFile.fileName
    file.fileKey = this@toChatFile.key
    file.fileSize = this@toChatFile.fileSize
    file.parent = parentId
    file.dimension = this@toChatFile.dimension
    file.verify = this@toChatFile.verify
    file.tempDigest = this@toChatFile.replaceFileKey
    file.fileLink = this@toChatFile.fileLink
    file.storageProvider = this@toChatFile.storageProvider
    return file
}
