/*
 * Has the same simple name and field as the events package class, so imports must choose the right
 * package.
 */
package app.rendavan.desktop.schema.eventsSearch

data class GetUidOriginalEvent (
  val customUid: String?
)
