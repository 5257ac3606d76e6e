/*
 * Immutable record of a non-null _id and a non-null sync_events Long.
 */
package app.rendavan.desktop.schema

data class GetNativeCalendarId (
  val _id: Long,
  val sync_events: Long,
)
