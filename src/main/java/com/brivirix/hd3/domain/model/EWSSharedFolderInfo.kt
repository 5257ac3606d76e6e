/*
 * Bundles a shared folder's id triple, type, unique id and sharer. The public flag is private and
 * read through isPublicFolder or its static twin, and permission may be set after construction.
 */
package com.brivirix.hd3.domain.model

/** A folder another user shares over EWS (or a public folder), with the permission the user has on it. */
class EWSSharedFolderInfo(
    val folderId: FolderId,
    val folderType: Int,
    val folderUniqueId: String?,
    val shareUserAddress: String?,
    private val publicFolder: Boolean,
) {
    var permission: NxFolderPermission? = null

    fun isPublicFolder(): Boolean = publicFolder

    /**
     * Permission is not printed.
     */
    override fun toString(): String =
        "EWSSharedFolderInfo(folderId=$folderId, type=$folderType, uniqueId=$folderUniqueId, sharer=$shareUserAddress, public=$publicFolder)"

    /** The EWS folder id, and whether it is a folder or a user's free/busy view. */
    data class FolderId(val id: String, val changeKey: String?, val associateType: AssociateType) {
        enum class AssociateType {
            Folder,
            FreeBusy,
        }
    }

    companion object {
        /**
         * JvmStatic exposes this as a static method to Java callers.
         */
        @JvmStatic
        fun isPublicFolder(info: EWSSharedFolderInfo): Boolean = info.publicFolder
    }
}
