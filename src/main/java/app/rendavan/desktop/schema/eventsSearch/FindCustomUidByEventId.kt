/*
 * Holds one nullable customUid string; two instances with the same value compare equal.
 */
package app.rendavan.desktop.schema.eventsSearch

data class FindCustomUidByEventId (
  val customUid: String?
)
