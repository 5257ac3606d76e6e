/*
 * Holds one note as an immutable value, combining its subject and body with server identifiers and
 * sync-state fields.
 */
package app.rendavan.desktop.schema

/**
 * Only _id is non-null; data-class equality compares all twenty-one properties.
 */
data class Notes(
    val _id: Long,
    val mailboxKey: Long?,
    val accountKey: Long?,
    val serverId: String?,
    val ewsChangeKey: String?,
    val subject: String?,
    val body: String?,
    val bodyType: Long?,
    val size: Long?,
    val lastModifiedDate: Long?,
    val createdDate: Long?,
    val categories: String?,
    val flags: Long?,
    val snippet: String?,
    val tag: String?,
    val etag: String?,
    val syncDirty: Long?,
    val isDeleted: Long?,
    val status: Long?,
    val syncFlags: Long?,
    val tryCount: Long?
)
