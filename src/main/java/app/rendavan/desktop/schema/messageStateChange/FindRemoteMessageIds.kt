/*
 * Wraps one nullable Long, messageKey; it is a separate type from the messageMove class of the
 * same name.
 */
package app.rendavan.desktop.schema.messageStateChange

public data class FindRemoteMessageIds(
  public val messageKey: Long?,
)
