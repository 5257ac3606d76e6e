/*
 * Row of the Crl table: an id, a nullable url and an update time.
 */
package app.rendavan.desktop.schema

public data class Crl(
  public val _id: Long,
  public val url: String?,
  public val updateTime: Long?,
)
