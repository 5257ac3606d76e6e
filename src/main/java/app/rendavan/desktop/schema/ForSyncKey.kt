package app.rendavan.desktop.schema

/**
 * Wraps one sync key string that may be null, compared and hashed by value.
 */
data class ForSyncKey(val syncKey: String?)
