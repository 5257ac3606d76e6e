/*
 * Groups a required id, uid, title and two flag values with a nullable email and snippet.
 */
package app.rendavan.desktop.schema

data class SelectByIds(
    val _id: Long,
    val uid: String,
    val signatureTitle: String,
    val email: String?,
    val snippet: String?,
    val defaultFlag: Long,
    val flags: Long,
)
