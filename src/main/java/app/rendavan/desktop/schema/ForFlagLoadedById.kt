/*
 * Holds one nullable flagLoaded Long, so a missing value stays distinct from zero.
 */
package app.rendavan.desktop.schema

data class ForFlagLoadedById(
    val flagLoaded: Long?
)
