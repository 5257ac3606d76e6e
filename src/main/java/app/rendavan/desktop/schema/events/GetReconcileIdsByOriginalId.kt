/*
 * Wraps one nullable reconcileId string; two instances are equal when it matches.
 */
package app.rendavan.desktop.schema.events

data class GetReconcileIdsByOriginalId(
    val reconcileId: String?,
)
