/*
 * Holds one contact result row as an immutable value with one property per column, where only _id
 * and serverId are non-null and every other field may be null.
 */
package app.rendavan.desktop.schema

/**
 * The generated equals and hashCode compare pictureBytes by array reference, so two rows whose
 * pictures hold the same bytes in separate arrays are not equal.
 */
data class QueryContactsWithMimeTypesByDelete(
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
    val extraData: String?

)
