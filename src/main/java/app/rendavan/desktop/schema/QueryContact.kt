/*
 * Holds one query row of fifteen column values as a data class, so equality and copy cover every
 * field; only _id, contactUri and contactType are non-null.
 */
package app.rendavan.desktop.schema

data class QueryContact(
    val _id: Long,
    val contactUri: String,
    val flags: Long?,
    val categories: String?,
    val accountUri: String?,
    val mailboxId: Long?,
    val accountId: Long?,
    val display_name: String?,
    val display_name_alt: String?,
    val sort_key: String?,
    val sort_key_alt: String?,
    val pictureSize: Long?,
    val pictureUrl: String?,
    val serverId: String?,
    val contactType: Long,
)
