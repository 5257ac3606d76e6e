/*
 * Carries two nullable Long keys, the folder key and the account key; data-class equality compares
 * both.
 */
package app.rendavan.desktop.schema

data class FindSourceFolderKeyAndAccountKey(
    val srcFolderKey: Long?,
    val accountKey: Long?,
)
