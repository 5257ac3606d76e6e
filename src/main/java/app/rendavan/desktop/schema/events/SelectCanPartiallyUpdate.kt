/*
 * Wraps a nullable Long, so an absent canPartiallyUpdate stays distinct from zero.
 */
package app.rendavan.desktop.schema.events

data class SelectCanPartiallyUpdate (
  val canPartiallyUpdate: Long?
)
