/*
 * Wraps one nullable syncServerId string, so null is a valid value to handle.
 */
package app.rendavan.desktop.schema

data class FindExistServerIds(
  val syncServerId: String?,
)
