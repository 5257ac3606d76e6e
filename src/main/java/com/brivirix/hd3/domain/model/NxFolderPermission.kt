/*
 * Flags plus a read level; the companion holds one fixed value for public folders.
 */
package com.brivirix.hd3.domain.model

/** What the user may do with a shared or public folder, and how much of its items they may read. */
data class NxFolderPermission(
    val isOwner: Boolean,
    val isCreatable: Boolean,
    val isDeletable: Boolean,
    val isEditable: Boolean,
    val isHierarchy: Boolean,
    val isPublicFolder: Boolean,
    val isChatFolder: Boolean,
    val readAccessLevel: Int,
) {
    /**
     * A shared constant with every flag false except isPublicFolder and a read level of 3; copy()
     * can derive variants without altering it.
     */
    companion object {
        /** Public folders are read at the default level and never edited. */
        @JvmField
        val PUBLIC_FOLDER_PERMISSION = NxFolderPermission(
            isOwner = false, isCreatable = false, isDeletable = false, isEditable = false,
            isHierarchy = false, isPublicFolder = true, isChatFolder = false, readAccessLevel = 3
        )
    }
}
