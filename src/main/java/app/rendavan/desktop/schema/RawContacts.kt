/*
 * Holds one raw contact record as an immutable value: a required Long _id plus nullable
 * sync-state, picture, naming and JSON text fields, any of which may be absent.
 */
package app.rendavan.desktop.schema

/**
 * The generated equals and hashCode compare pictureBytes by array reference, so two records whose
 * picture bytes match but sit in separate arrays are unequal.
 */
data class RawContacts(
    val _id: Long,
    val mailboxKey: Long?,
    val accountKey: Long?,
    val serverId: String?,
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
