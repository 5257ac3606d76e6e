/*
 * Works on the folders of one PIM store. It sets the initial sync key, runs execute for a Boolean
 * result, checks folder types, and adds, updates or deletes folders, shared EWS folders and access
 * levels.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.NxFolderPermission

interface PIMOperations {
    fun setInitialSyncKey()
    fun execute(): Boolean
    fun isValidateFolder(type: Int): Boolean
    fun deleteFolder(mailboxId: Long, type: Int, serverId: String?)
    /**
     * addFolder has no mailboxId and takes extraFlags. updateFolder and deleteFolder take the
     * mailboxId, and updateFolder has no extraFlags.
     */
    fun addFolder(type: Int, serverId: String?, parentId: String?, displayName: String?, permission: NxFolderPermission?, color: Int, extraFlags: Int, shareFlags: Int)
    fun updateFolder(mailboxId: Long, type: Int, serverId: String?, parentId: String?, displayName: String?, permission: NxFolderPermission?, color: Int, shareFlags: Int)
    fun addEWSSharedFolder(type: Int, color: Int, serverId: String?, parentId: String?, name: String?, sharedUserName: String?, permission: NxFolderPermission?, isPublicCalendar: Boolean, ownerEmailAddress: String?, enable: Boolean)
    fun updateAccessLevel(accessLevel: Int, serverId: String?)
}
