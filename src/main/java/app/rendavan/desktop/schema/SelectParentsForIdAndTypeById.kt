/*
 * Value pairing a required _id with a required numeric type column.
 */
package app.rendavan.desktop.schema

public data class SelectParentsForIdAndTypeById(
    public val _id: Long,
    public val type: Long,
)
