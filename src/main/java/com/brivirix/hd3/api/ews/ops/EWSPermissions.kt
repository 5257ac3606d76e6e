/*
 * Turns each requested folder into the permission flags the app keeps, keyed by the folder's id.
 * Public folders and free/busy entries are answered without the server. Every other folder is
 * bound with only its permission list, and the matching entry is picked and converted by
 * toPermission. Each folder has its own try, so a failure drops only that folder.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.model.PermissionFolderInfo
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.EWSSharedFolderInfo
import com.brivirix.hd3.domain.model.NxFolderPermission
import com.brivirix.hd3.domain.model.ews.EWSClassType
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.permission.PermissionScope
import microsoft.exchange.webservices.data.core.enumeration.permission.folder.FolderPermissionReadAccess
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.StandardUser
import microsoft.exchange.webservices.data.core.service.folder.Folder
import microsoft.exchange.webservices.data.core.service.schema.FolderSchema
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.FolderPermission

/**
 * Reads what the account may do in shared folders, from each folder's permission list: the entry for the
 * account's own address, else the default user's. A user's free/busy view has no folder to read and gives
 * time-only read access; a public folder gives the fixed public-folder permission. A folder that can't be
 * read is left out of the map.
 */
class EWSPermissions(
    context: Context,
    account: AccountEntity,
    private val classType: EWSClassType,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : EWSOperation(context, account, commandAlarm, domainFactory) {

    fun get(folders: List<PermissionFolderInfo>): HashMap<EWSSharedFolderInfo.FolderId, NxFolderPermission> {
        val result = HashMap<EWSSharedFolderInfo.FolderId, NxFolderPermission>()
        // Built on first use, so a list holding only public and free/busy entries never connects.
        val service by lazy { service() }
        folders.forEach { info ->
            val id = info.folderId
            when {
                info.isPublicFolder -> result[id] = NxFolderPermission.PUBLIC_FOLDER_PERMISSION
                // A free/busy view grants nothing but reading times, stored as the TimeOnly
                // ordinal.
                id.associateType == EWSSharedFolderInfo.FolderId.AssociateType.FreeBusy ->
                    result[id] = NxFolderPermission(false, false, false, false, false, false, false, FolderPermissionReadAccess.TimeOnly.ordinal)
                else -> try {
                    val folder = Folder.bind(service, FolderId(id.id), PropertySet(BasePropertySet.IdOnly, FolderSchema.Permissions))
                    val permissions = folder.permissions.items
                    // The account's own entry wins, matched on its primary SMTP address ignoring
                    // case; entries without a user id never match it. Failing that, the Default
                    // user's entry is used, and with neither the folder gets no map entry.
                    val own = permissions.firstOrNull { it.userId?.primarySmtpAddress.equals(account.emailAddress, ignoreCase = true) }
                        ?: permissions.firstOrNull { it.userId?.getstandardUser() == StandardUser.Default }
                    if (own != null) result[id] = toPermission(own)
                } catch (e: Exception) {
                    LogTimber.tag("EWS", account.id).w("permissions of %s (%s) failed: %s", id.id, classType, e.toString())
                }
            }
        }
        return result
    }

    /**
     * Delete and edit count as allowed for any scope other than None, and a missing scope counts
     * as not allowed. Read access is kept as the ordinal of FolderPermissionReadAccess, which is
     * None when unset. This is the same scale the free/busy entry uses.
     */
    private fun toPermission(p: FolderPermission) = NxFolderPermission(
        isOwner = p.isFolderOwner,
        isCreatable = p.canCreateItems,
        isDeletable = p.deleteItems != null && p.deleteItems != PermissionScope.None,
        isEditable = p.editItems != null && p.editItems != PermissionScope.None,
        isHierarchy = p.canCreateSubFolders,
        isPublicFolder = false,
        isChatFolder = false,
        readAccessLevel = (p.readItems ?: FolderPermissionReadAccess.None).ordinal,
    )
}
