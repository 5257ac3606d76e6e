/*
 * Pairs a non-null Long _id with a nullable title string, compared by value.
 */
package app.rendavan.desktop.schema.events

data class GetEventIdsAndTitlesByOriginalId(
    val _id: Long,
    val title: String?,
)
