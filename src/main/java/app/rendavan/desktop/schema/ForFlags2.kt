/*
 * Wraps a nullable flags2 Long that readers must check for null before arithmetic.
 */
package app.rendavan.desktop.schema

data class ForFlags2(
    val flags2: Long?
)
