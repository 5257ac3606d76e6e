/*
 * Holds seven immutable fields as one value; only email and snippet may be null.
 */
package app.rendavan.desktop.schema

public data class SelectItemAll(
  public val _id: Long,
  public val uid: String,
  public val signatureTitle: String,
  public val email: String?,
  public val snippet: String?,
  public val defaultFlag: Long,
  public val flags: Long,
)
