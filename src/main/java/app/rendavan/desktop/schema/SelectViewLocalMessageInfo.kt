/*
 * Row value with a required _id and nine nullable columns; data-class equality compares all ten
 * fields.
 */
package app.rendavan.desktop.schema

public data class SelectViewLocalMessageInfo(
    public val _id: Long,
    public val flagRead: Long?,
    public val flagFavorite: Long?,
    public val flagLoaded: Long?,
    public val syncServerId: String?,
    public val flags: Long?,
    public val timeStamp: Long?,
    public val categories: String?,
    public val historyId: Long?,
    public val srvMessageId: String?,
)
