/*
 * Carries one chat message record as an immutable value, with Kotlin data-class equality, copy and
 * destructuring over all of its fields.
 */
package app.rendavan.desktop.schema

/**
 * Only _id, accountKey, draftStatus and parentType are non-null; every other field may be null, so
 * callers must handle missing values.
 */
data class ChatItem(
    val _id: Long,
    val accountKey: Long,
    val chatRoomId: Long?,
    val sender: String?,
    val content: String?,
    val messageId: String?,
    val contentType: Long?,
    val createdTime: Long?,
    val sendStatus: Long?,
    val contentId: String?,
    val flags: Long?,
    val hasAttachment: Long?,
    val commentCount: Long?,
    val metaData: String?,
    val updatedTime: Long?,
    val reactions: String?,
    val systemInfo: String?,
    val chatReply: String?,
    val mentions: String?,
    val draftStatus: Long,
    val linkPreviewUrl: String?,
    val parentType: Long,
    val parentId: String?,
)
