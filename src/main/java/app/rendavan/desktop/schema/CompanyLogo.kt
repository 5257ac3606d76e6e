/*
 * Row type mapping a domain to optional file path, eTag and BIMI.
 */
package app.rendavan.desktop.schema

data class CompanyLogo (
  val _id: Long,
  val domain: String,
  val filePath: String?,
  val eTag: String?,
  val BIMI: String?,
)
