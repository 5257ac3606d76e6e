/*
 * Holds one row of the LDAPServerSetting table as the queries' default mappers build it; only _id
 * and flags are never null.
 */
package app.rendavan.desktop.schema

public data class LDAPServerSetting(
  public val _id: Long,
  public val accountKey: Long?,
  public val serverId: String?,
  public val serverAddress: String?,
  public val serverPort: Long?,
  public val securityType: Long?,
  public val bindDN: String?,
  public val bindPassword: String?,
  public val flags: Long,
  public val baseDN: String?,
)
