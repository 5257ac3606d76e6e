/*
 * Row of the EasCommand table. Every numeric field is non-null, including the mailbox and account
 * ids, the try counters and the sync data. Only arg2, syncFrom and arg3 may be null.
 */
package app.rendavan.desktop.schema

public data class EasCommand(
  public val _id: Long,
  public val command: Long,
  public val mailboxId: Long,
  public val mailboxType: Long,
  public val accountId: Long,
  public val tryCount: Long,
  public val maxTryCount: Long,
  public val syncMark: Long,
  public val lastSyncTime: Long,
  public val arg1: Long,
  public val arg2: String?,
  public val syncFrom: String?,
  public val arg3: String?,
)
