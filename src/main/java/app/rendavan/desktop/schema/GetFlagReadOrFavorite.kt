/*
 * Holds nullable read and favorite flags stored as Long values rather than Booleans.
 */
package app.rendavan.desktop.schema

data class GetFlagReadOrFavorite(val flagRead: Long?, val flagFavorite: Long?)
