/*
 * Binds AvatarManager to the data layer, holding the Android Context it is built with for photo
 * lookups by display name and email or by chat member.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import android.graphics.ImageBitmap

import com.brivirix.hd3.domain.entity.ChatMemberEntity
import com.brivirix.hd3.domain.manager.AvatarManager

class AvatarManagerImpl(
    val context: Context
) : AvatarManager {
    override fun findPhotoLocal(displayName: String?, email: String): ImageBitmap? {
        TODO("Not yet implemented")
    }

    override fun findPhoto(chatMember: ChatMemberEntity?): ImageBitmap? {
        TODO("Not yet implemented")
    }
}
