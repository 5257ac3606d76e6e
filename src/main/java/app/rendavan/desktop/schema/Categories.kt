/*
 * Immutable data class for one category record; equality, hashCode and copy cover all eleven
 * fields.
 */
package app.rendavan.desktop.schema

data class Categories(
	val _id: Long,
	val accountId: Long,
	val displayName : String?,
	val color : Long,
	val isDeleted : Long?,
	val orderItem : Long?,
	val textColor: Long?,
	val syncId: String?,
    val extraInfo: String?,
	val mailboxId: Long?,
    val resourceName: String?
)
