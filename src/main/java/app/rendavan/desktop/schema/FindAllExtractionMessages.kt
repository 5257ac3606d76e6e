/*
 * Wraps one optional string, which unlike FindAiExtractionMessages may be null.
 */
package app.rendavan.desktop.schema

data class FindAllExtractionMessages(
    val aiExtraction: String?,
)
