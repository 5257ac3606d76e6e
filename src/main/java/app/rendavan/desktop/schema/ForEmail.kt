/*
 * Carries one nullable emailAddress; equals, hashCode and copy come from the data class.
 */
package app.rendavan.desktop.schema

data class ForEmail(
    val emailAddress: String?
)
