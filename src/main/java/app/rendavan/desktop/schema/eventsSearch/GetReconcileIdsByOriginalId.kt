/*
 * Holds one nullable reconcileId string; two instances with the same value compare equal.
 */
package app.rendavan.desktop.schema.eventsSearch

data class GetReconcileIdsByOriginalId (
  val reconcileId: String?
)
