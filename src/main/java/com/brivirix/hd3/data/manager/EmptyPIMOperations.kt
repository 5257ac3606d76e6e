/*
 * Implements PIMOperations as a singleton that does nothing. setInitialSyncKey and every folder
 * add, update, delete and access-level call return at once with no effect. Both Boolean queries
 * answer false, so callers that hold this object still run through their PIM steps without
 * anything changing.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.PIMOperations
import com.brivirix.hd3.domain.model.NxFolderPermission

object EmptyPIMOperations : PIMOperations {
    override fun setInitialSyncKey() {
        // nop
    }

    /**
     * Reports false without doing any work.
     */
    override fun execute(): Boolean {
        return false
    }

    /**
     * Rejects every folder type, so no folder passes this object's validity check.
     */
    override fun isValidateFolder(type: Int): Boolean {
        return false
    }

    override fun deleteFolder(mailboxId: Long, type: Int, serverId: String?) {
        // nop
    }

    override fun addFolder(
        type: Int,
        serverId: String?,
        parentId: String?,
        displayName: String?,
        permission: NxFolderPermission?,
        color: Int,
        extraFlags: Int,
        shareFlags: Int
    ) {
        // nop
    }

    override fun updateFolder(
        mailboxId: Long,
        type: Int,
        serverId: String?,
        parentId: String?,
        displayName: String?,
        permission: NxFolderPermission?,
        color: Int,
        shareFlags: Int
    ) {
        // nop
    }

    override fun addEWSSharedFolder(
        type: Int,
        color: Int,
        serverId: String?,
        parentId: String?,
        name: String?,
        sharedUserName: String?,
        permission: NxFolderPermission?,
        isPublicCalendar: Boolean,
        ownerEmailAddress: String?,
        enable: Boolean
    ) {
        // nop
    }

    override fun updateAccessLevel(accessLevel: Int, serverId: String?) {
        // nop
    }
}
