/*
 * Wraps one nullable String, srvMessageId, in a data class with value equality and copy.
 */
package app.rendavan.desktop.schema

public data class SelectInternetMessageIdByServerIds(
  public val srvMessageId: String?,
)
