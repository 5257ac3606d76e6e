/*
 * Wraps one nullable syncServerId, so equality and hashCode depend on that value alone.
 */
package app.rendavan.desktop.schema

data class SelectExistServerIds(
    val syncServerId: String?,
)
