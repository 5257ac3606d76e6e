/*
 * Holds one nullable flags Long, so a missing value stays distinct from zero.
 */
package app.rendavan.desktop.schema

data class ForFlags(
    val flags: Long?
)
