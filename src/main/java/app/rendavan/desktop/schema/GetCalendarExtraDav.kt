/*
 * Wraps a single nullable string, so callers must handle its absence.
 */
package app.rendavan.desktop.schema

data class GetCalendarExtraDav(
    val extraDav: String?
)
