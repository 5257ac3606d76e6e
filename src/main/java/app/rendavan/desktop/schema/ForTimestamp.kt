/*
 * Holds a single Long timestamp that may be null, so readers must check it.
 */
package app.rendavan.desktop.schema

data class ForTimestamp(
    val timeStamp: Long?
)
