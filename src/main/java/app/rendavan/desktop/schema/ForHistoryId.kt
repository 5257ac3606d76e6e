package app.rendavan.desktop.schema

/**
 * MaxHistroyId can be null, so callers must handle a missing value before comparing.
 */
data class ForHistoryId(
    val MaxHistroyId: Long?
)
