/*
 * Requires both an id and extraction text, and neither field accepts null.
 */
package app.rendavan.desktop.schema

data class FindAiExtractionMessages(
    val _id: Long,
    val aiExtraction: String,
)
