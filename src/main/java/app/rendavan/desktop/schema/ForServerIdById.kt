/*
 * Wraps a single sync server id string, which may be null; equality compares that value.
 */
package app.rendavan.desktop.schema

data class ForServerIdById(
    val syncServerId: String?,
)
