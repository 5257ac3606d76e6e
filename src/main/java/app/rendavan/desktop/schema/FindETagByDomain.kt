/*
 * Carries one nullable eTag string, compared by value as a data class.
 */
package app.rendavan.desktop.schema

data class FindETagByDomain(
  val eTag: String?,
)
