/*
 * Pairs a required Long id with an optional classification string.
 */
package app.rendavan.desktop.schema

data class FindAiSummary(
    val _id: Long,
    val aiEmailClassification: String?,
)
