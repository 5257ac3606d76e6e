/*
 * Converts chat items, files and rooms between domain entities and flat schema records: files and
 * rooms go both ways, while chat items only go from entity to record. On the way out, enums become
 * ordinal Longs (or their own value), flags become Longs and nested objects become JSON strings.
 * On the way back, nulls fall back to 0, empty strings or the first enum constant, and 0/1 Longs
 * become flags again. Room notification decoding uses a shared default do-not-disturb built from
 * one boolean grid.
 */
package com.brivirix.hd3.data.extension

import app.rendavan.desktop.schema.ChatFile
import app.rendavan.desktop.schema.ChatItem
import app.rendavan.desktop.schema.ChatRoom

import com.brivirix.hd3.data.model.ChatFileProxy
import com.brivirix.hd3.data.model.ChatRoomProxy
import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.entity.ChatItemEntity
import com.brivirix.hd3.domain.entity.ChatRoomEntity
import com.brivirix.hd3.domain.model.chat.ChatFileParent
import com.brivirix.hd3.domain.model.chat.ChatFileParentType
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatMemberLastMessageIdOfRoom
import com.brivirix.hd3.domain.model.chat.ChatMemberStatus
import com.brivirix.hd3.domain.model.chat.ChatMemberType
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatRoomAccessRole
import com.brivirix.hd3.domain.model.chat.ChatRoomSender
import com.brivirix.hd3.domain.model.chat.ChatRoomType
import com.brivirix.hd3.domain.model.chat.LastMessageSnippet
import com.brivirix.hd3.domain.model.chat.toSerialize
import com.brivirix.hd3.domain.model.notification.ChatNotification
import com.brivirix.hd3.domain.model.notification.DoNotDisturbDefault
import com.brivirix.hd3.domain.model.notification.DoNotDisturbSchedule
import com.brivirix.hd3.domain.model.notification.UiDoNotDisturb

/**
 * A grid of seven rows with 24 entries each. The first and last rows are all true, and each middle
 * row is false only at indices 10 through 19.
 */
private val defaultData: Array<BooleanArray> = arrayOf(
    booleanArrayOf(true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true),
    booleanArrayOf(true, true, true, true, true, true, true, true, true, true, false, false, false, false, false, false, false, false, false, false, true, true, true, true),
    booleanArrayOf(true, true, true, true, true, true, true, true, true, true, false, false, false, false, false, false, false, false, false, false, true, true, true, true),
    booleanArrayOf(true, true, true, true, true, true, true, true, true, true, false, false, false, false, false, false, false, false, false, false, true, true, true, true),
    booleanArrayOf(true, true, true, true, true, true, true, true, true, true, false, false, false, false, false, false, false, false, false, false, true, true, true, true),
    booleanArrayOf(true, true, true, true, true, true, true, true, true, true, false, false, false, false, false, false, false, false, false, false, true, true, true, true),
    booleanArrayOf(true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true)
)

/**
 * All three schedules point to the same defaultData array object. Nothing copies it, so a change
 * to one schedule's grid shows up in all three.
 */
private val defaultDnd = DoNotDisturbDefault(
    UiDoNotDisturb(
        false,
        DoNotDisturbSchedule(
            data = defaultData
        )
    ),
    DoNotDisturbSchedule(
        data = defaultData
    ),
    DoNotDisturbSchedule(
        data = defaultData
    )
)

/**
 * Returns the array object itself, not a copy. Writing into it also changes the grids held by
 * defaultDnd.
 */
fun getDefaultData() = defaultData

/**
 * Arguments are positional, so their order must match the ChatItem constructor exactly. Enums are
 * stored by ordinal, so reordering enum constants changes the meaning of rows already stored.
 */
fun ChatItemEntity.toModel() = ChatItem(
    rawId,
    accountKey,
    chatRoomId,
    sender,
    content,
    serverId,
    messageType.ordinal.toLong(),
    createTime,
    status.ordinal.toLong(),
    contentId,
    flags.ordinal.toLong(),
    hasAttachment.toLong(),
    commentCount.toLong(),
    metaData?.toJson(),
    updateTime,
    reactions.toSerialize(),
    system?.toJson(),
    chatReply?.toJson(),
    mentions?.toSerialize(),
    draftStatus.ordinal.toLong(),
    linkPreviewUrl?.url,
    parentType.ordinal.toLong(),
    parentId
)

/**
 * Missing numeric columns become 0 and missing text columns become empty strings. The other
 * nullable columns are copied through unchanged.
 */
fun ChatFile.toChatFileEntity(): ChatFileEntity = ChatFileProxy().apply {
    rawId = this@toChatFileEntity._id
    accountKey = this@toChatFileEntity.accountKey
    chatRoomId = this@toChatFileEntity.chatRoomId ?: 0L
    fileName = this@toChatFileEntity.fileName ?: ""
    fileKey = this@toChatFileEntity.fileKey ?: ""
    this.parent = ChatFileParent(
        this@toChatFileEntity.chatParentId ?: 0L,
        ChatFileParentType.entries[this@toChatFileEntity.chatParentType?.toInt() ?: 0]
    )
    contentType = this@toChatFileEntity.contentType ?: ""
    this.contentUri = this@toChatFileEntity.contentUri
    dimension = this@toChatFileEntity.dimension
    verify = this@toChatFileEntity.verify
    this.tempDigest = this@toChatFileEntity.tempDigest
    updateTime = this@toChatFileEntity.updateTime ?: 0L
    // toInt keeps only the low 32 bits, so a size above Int.MAX_VALUE comes out wrong, possibly
    // negative.
    fileSize = this@toChatFileEntity.size?.toInt() ?: 0
    this.fileLink = this@toChatFileEntity.fileLink
    this.storageProvider = this@toChatFileEntity.storageProvider
}

/**
 * A null parent writes null to both parent columns. Reading them back through toChatFileEntity
 * gives parent id 0 and the first parent type.
 */
fun ChatFileEntity.toModel(): ChatFile {
    return ChatFile(
        rawId,
        accountKey,
        chatRoomId,
        fileName,
        fileKey,
        parent?.rawId,
        parent?.type?.ordinal?.toLong(),
        contentType,
        contentUri,
        dimension,
        verify,
        tempDigest,
        updateTime,
        fileSize.toLong(),
        fileLink,
        storageProvider
    )
}

/**
 * selfMemberStatus and selfMemberType are written through their value property, while the other
 * enums use ordinal; the reverse mapping reads them back with of(). favoriteOrder is written to
 * the column that is read back as chatRoomOrder.
 */
fun ChatRoomEntity.toModel() = ChatRoom(
    rawId,
    accountKey,
    chatRoomId,
    workspaceId.toLong(),
    chatRoomDisplayName,
    chatRoomCreatedAt,
    chatRoomUpdatedAt,
    ChatRoomProxy.toEncodeChatMemberOfRoom(chatMembers),
    metaData?.toJson(),
    latestMessageId,
    latestMessageType.ordinal.toLong(),
    latestMessageTime,
    snippet?.toJson(),
    sender?.toJson(),
    selfMemberStatus.value.toLong(),
    selfMemberType.value,
    roomType.ordinal.toLong(),
    unreadFlags.toLong(),
    favorite.toLong(),
    favoriteOrder.toLong(),
    enable.toLong(),
    accessRole.ordinal.toLong(),
    description,
    notification?.toJson(),
    lastReadMessageId,
    ChatMemberLastMessageIdOfRoom.toJson(chatMembersLastReadMessageIds),
    photoDigest,
    archive.toLong(),
    primaryId
)

/**
 * Missing primaryId, workspaceId and chatRoomId become "", 0 and 0L.
 */
fun ChatRoom.toChatRoomEntity(): ChatRoomEntity {
    val room = this
    return ChatRoomProxy().apply {
        rawId = room._id
        accountKey = room.accountKey
        primaryId = room.primaryId ?: ""
        workspaceId = room.workspaceId?.toInt() ?: 0
        chatRoomId = room.chatRoomId ?: 0L
        chatRoomDisplayName = room.chatRoomDisplayName
        chatRoomUpdatedAt = room.chatRoomUpdatedAt
        latestMessageTime = room.latestMessageTime
        chatRoomCreatedAt = room.chatRoomCreatedAt
        selfMemberType = ChatMemberType.of(room.selfMemberType)
        selfMemberStatus = ChatMemberStatus.of(room.selfMemberStatus?.toInt() ?: 0)
        chatMembersLastReadMessageIds = ChatMemberLastMessageIdOfRoom.listOf(room.chatMemberLastMessages)
        chatMembers = ChatRoomProxy.toDecodeChatMemberOfRoom(room.chatMembers)
        // latestMessageId is filled from the latest-message column.
        latestMessageId = room.latestMessageId
        snippet = LastMessageSnippet.of(room.snippet)
        sender = ChatRoomSender.of(room.sender)
        // A null column falls back to the first enum constant. An out-of-range ordinal throws.
        roomType = ChatRoomType.entries[room.roomType?.toInt() ?: 0]
        latestMessageType = ChatItemType.entries[room.latestMessageType?.toInt() ?: 0]
        // Only exactly 1L counts as true. For example, 2L and null both give false.
        unreadFlags = room.unreadFlags == 1L
        // accessRole has no null fallback, unlike the neighbouring enum columns.
        accessRole = ChatRoomAccessRole.entries[room.accessRole.toInt()]
        favorite = room.favorite == 1L
        favoriteOrder = room.chatRoomOrder?.toInt() ?: 0
        enable = room.chatEnable == 1L
        description = room.description
        // defaultDnd is passed to fromRoomJson as the fallback do-not-disturb setting.
        notification = ChatNotification.fromRoomJson(room.notification, defaultDnd)
        lastReadMessageId = room.lastReadMessageId
        photoDigest = room.photoDigest
        archive = room.archive == 1L
        metaData = ChatParentMetaData.of(room.metaData)
    }
}
