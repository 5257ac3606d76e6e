/*
 * Holds one nullable customUid string; as a data class, its equality and hashCode depend only on
 * that value.
 */
package app.rendavan.desktop.schema.events

data class GetUidOriginalEvent (
  val customUid: String?
)
