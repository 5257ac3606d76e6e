/*
 * Row value holding an _id and nullable flags, which may be absent.
 */
package app.rendavan.desktop.schema

public data class SelectSecureIdAndFlags(
    public val _id: Long,
    public val flags: Long?,
)
