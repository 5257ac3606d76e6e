package app.rendavan.desktop.schema

/**
 * Holds one Long in a field named MIN that may be null, compared by value.
 */
data class ForSyncEndDate(val MIN: Long?)
