/*
 * Immutable value for one member row: two Long keys and four nullable fields.
 */
package app.rendavan.desktop.schema

public data class ChatMember(
  public val _id: Long,
  public val accountKey: Long,
  public val email: String?,
  public val name: String?,
  public val avatarUrl: String?,
  public val createdAt: Long?,
)
