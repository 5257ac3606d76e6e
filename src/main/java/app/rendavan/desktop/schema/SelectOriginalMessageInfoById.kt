/*
 * Immutable row value: a required _id plus four nullable columns, compared field by field.
 */
package app.rendavan.desktop.schema

public data class SelectOriginalMessageInfoById(
    public val _id: Long,
    public val syncServerId: String?,
    public val mailboxKey: Long?,
    public val protocolSearchInfo: String?,
    public val irmId: String?,
)
