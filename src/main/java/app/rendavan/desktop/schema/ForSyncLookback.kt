package app.rendavan.desktop.schema

/**
 * Wraps one syncLookback Long that may be null, compared and hashed by value.
 */
data class ForSyncLookback(val syncLookback: Long?)
