/*
 * Pairs two optional strings, and equality compares both by value.
 */
package app.rendavan.desktop.schema

data class FindAiData(
    val aiEmailClassification: String?,
    val aiExtraction: String?,
)
