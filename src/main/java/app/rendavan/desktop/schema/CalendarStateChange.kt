package app.rendavan.desktop.schema

/**
 * A row of the CalendarStateChange table.
 */
public data class CalendarStateChange(
  public val _id: Long,
  public val accountKey: Long?,
  public val mailboxKey: Long?,
  public val stateType: Long?,
  public val arg1: Long?,
  public val arg2: String?,
  public val arg3: String?,
)
