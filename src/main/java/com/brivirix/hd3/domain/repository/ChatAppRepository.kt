/*
 * Declares a suspending lookup of one chat room by id, nullable.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.ChatRoomEntity

/**
 * The chat service's stored rooms and messages.
 */
interface ChatAppRepository {
    suspend fun getChatRoom(chatRoomId: Long): ChatRoomEntity?
}
