/*
 * Holds fifteen immutable fields as one value. All but _id may be null, and the flag fields are
 * Long numbers rather than booleans.
 */
package app.rendavan.desktop.schema

public data class SelectListByMailboxId(
  public val _id: Long,
  public val displayName: String?,
  public val timeStamp: Long?,
  public val subject: String?,
  public val flagRead: Long?,
  public val flagLoaded: Long?,
  public val flagFavorite: Long?,
  public val flagAttachment: Long?,
  public val flags: Long?,
  public val mailboxKey: Long?,
  public val accountKey: Long?,
  public val syncServerId: String?,
  public val snippet: String?,
  public val priority: String?,
  public val categories: String?,
)
