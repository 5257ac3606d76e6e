/*
 * Single-column row type whose connectedAccount value may be null.
 */
package app.rendavan.desktop.schema

data class ConnectedAccount (
  val connectedAccount: String?,
)
