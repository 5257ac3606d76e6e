package com.brivirix.hd3.domain.model.workspace

/**
 * What a chat room member is allowed in a room.
 */
class ChatMemberOfRoomAttribute
