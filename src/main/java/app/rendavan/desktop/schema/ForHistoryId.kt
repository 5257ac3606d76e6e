package app.rendavan.desktop.schema

/**
 * maxHistroyId can be null, so callers must handle a missing value before comparing.
 */
data class ForHistoryId(
    val maxHistroyId: Long?
)
