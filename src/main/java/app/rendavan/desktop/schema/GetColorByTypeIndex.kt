/*
 * Holds one color entry, identified by account, type and key; no field may be null.
 */
package app.rendavan.desktop.schema

data class GetColorByTypeIndex(
    val accountName: String,
    val accountType: String,
    val colorType: Long,
    val colorKey: String,
    val color: Long
)
