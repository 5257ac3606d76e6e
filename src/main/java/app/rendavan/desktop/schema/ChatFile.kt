/*
 * Immutable data class for one chat file entry; only _id and accountKey are non-null, so every
 * other field may be null.
 */
package app.rendavan.desktop.schema

data class ChatFile(
	val _id : Long,
	val accountKey : Long,
	val chatRoomId: Long?,
	val fileName : String?,
	val fileKey : String?,
	val chatParentId : Long?,
	val chatParentType : Long?,
	val contentType : String?,
	val contentUri : String?,
	val dimension : String?,
	val verify : String?,
	val tempDigest : String?,
	val updateTime : Long?,
	val size : Long?,
	val fileLink: String?,
	val storageProvider: String?
)
