/*
 * Holds one nullable Long, accountKey, so a missing key is represented as null.
 */
package app.rendavan.desktop.schema.mailbox

data class GetUnlinkedAccountKey(
    val accountKey: Long?,
)
