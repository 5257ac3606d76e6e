/*
 * Single-property data class; ownerAccount may be null, so readers must handle its absence.
 */
package app.rendavan.desktop.schema

data class GetOwnerAccountByCalendarId (
  val ownerAccount: String?,
)
