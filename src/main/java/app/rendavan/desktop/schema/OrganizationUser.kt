package app.rendavan.desktop.schema

/**
 * OrganizationUser.kt
 * Contains complete details of organization users stored in the database.
 */
data class OrganizationUser(
    val _id: Long,
    val accountKey: Long,
    val serverId: String?,
    val email: String?,
    val name: String?,
    val account: String?,
    val code: String?,
    val photo: String?,
    val tels: String?,
    val mobiles: String?,
    val jobPosition: String?,
    val displayName: String?,
    val relations: String?,
    val imAddress: String?,
    val employee: String?,
    val metaData: String?,
    val aliases: String?,
    val notes: String?,
    val keywords: String?,
    val websites: String?,
    val rawEmails: String?,
    val address: String?
)
