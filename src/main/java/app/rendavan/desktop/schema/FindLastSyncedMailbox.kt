/*
 * Wraps one nullable Long srcFolderKey, and destructuring yields just that value.
 */
package app.rendavan.desktop.schema

data class FindLastSyncedMailbox(
  val srcFolderKey: Long?,
)
