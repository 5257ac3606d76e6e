/*
 * Holds one nullable Long, canPartiallyUpdate, with data-class equality, hashing and copy.
 */
package app.rendavan.desktop.schema.eventsSearch

data class SelectCanPartiallyUpdate(
    val canPartiallyUpdate: Long?,
)
