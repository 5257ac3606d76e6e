/*
 * Holds nullable earliest-start and latest-end Long values; either may be absent independently.
 */
package app.rendavan.desktop.schema

data class GetEventDateRange(val earliestStart: Long?, val latestEnd: Long?)
