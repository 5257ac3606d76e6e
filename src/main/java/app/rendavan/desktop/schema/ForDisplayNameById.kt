/*
 * Wraps one nullable displayName, so Kotlin makes callers handle null before use.
 */
package app.rendavan.desktop.schema

data class ForDisplayNameById(
    val displayName: String?
)
