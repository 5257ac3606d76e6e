/*
 * Maps a remote chat room to an entity backed by a fresh ChatRoomProxy.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatRoomEntity
import com.brivirix.hd3.domain.model.chat.ChatRemoteRoom

fun ChatRemoteRoom.toEntity(accountKey: Long, accountEmail: String): ChatRoomEntity = this.toEntity(accountKey, accountEmail, ChatRoomProxy())
