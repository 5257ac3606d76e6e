/*
 * Stores flagSeen as a nullable Long rather than a Boolean.
 */
package app.rendavan.desktop.schema

data class ForSeenByMessageId(
    val flagSeen: Long?
)
