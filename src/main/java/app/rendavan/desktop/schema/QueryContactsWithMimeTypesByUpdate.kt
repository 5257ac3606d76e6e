/*
 * Holds one row of contact fields as an immutable value; _id and serverId are the only non-null
 * properties, and every other property may be null.
 */
package app.rendavan.desktop.schema

/**
 * As a data class it gets generated equals, hashCode, copy and component functions, and equals
 * compares pictureBytes by array reference rather than by content.
 */
data class QueryContactsWithMimeTypesByUpdate(
    val _id: Long,
    val mailboxKey: Long?,
    val accountKey: Long?,
    val serverId: String,
    val ewsChangeKey: String?,
    val etag: String?,
    val syncDirty: Long?,
    val isDeleted: Long?,
    val status: Long?,
    val tryCount: Long?,
    val syncFlags: Long?,
    val flagsLoad: Long?,
    val clientId: Long?,
    val categories: String?,
    val pictureBytes: ByteArray?,
    val pictureUrl: String?,
    val pictureSize: Long?,
    val display_name: String?,
    val display_name_alt: String?,
    val sort_key: String?,
    val sort_key_alt: String?,
    val flags: Long?,
    val custom_ringtone: String?,
    val starred: Long?,
    val ldapContactSyncTime: Long?,
    val ldapContact: String?,
    val hasPhone: Long?,
    val hasEmail: Long?,
    val fileAs: String?,
    val jsonData: String?,
    val diffJsonData: String?,
    val extraData: String?,
)
