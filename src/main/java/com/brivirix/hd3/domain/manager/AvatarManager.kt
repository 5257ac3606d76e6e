/*
 * Looks up contact photos, either locally by name and email or by chat member; null means none was
 * found.
 */
package com.brivirix.hd3.domain.manager

import android.graphics.ImageBitmap
import com.brivirix.hd3.domain.entity.ChatMemberEntity

interface AvatarManager {
    fun findPhotoLocal(displayName: String?, email: String): ImageBitmap?
    fun findPhoto(chatMember: ChatMemberEntity?): ImageBitmap?
}
