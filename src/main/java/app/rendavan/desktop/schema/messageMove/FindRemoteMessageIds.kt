/*
 * Wraps one nullable Long, messageKey, in a data class with value equality.
 */
package app.rendavan.desktop.schema.messageMove

public data class FindRemoteMessageIds(
  public val messageKey: Long?,
)
