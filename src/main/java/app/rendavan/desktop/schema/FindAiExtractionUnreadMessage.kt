/*
 * Holds a required id plus three optional strings, each possibly null.
 */
package app.rendavan.desktop.schema

data class FindAiExtractionUnreadMessage(
    val _id: Long,
    val aiExtraction: String?,
    val unifiedIgnoreTaskIds: String?,
    val unifiedIgnoreEventIds: String?,
)
