/*
 * Holds the signed-in workspace: user and workspace profile values, the NFAL token and provision,
 * and photos kept as IFile values. clearData, clearIfInvalidate and isInitWorkspace cover reset
 * and set-up state.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.nfal.NFALOTPExpiresIn
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision
import com.brivirix.hd3.domain.model.workspace.WorkspaceRole
import com.brivirix.hd3.domain.platform.cypher.file.IFile

interface WorkspaceRepository {
    var otpExpired: NFALOTPExpiresIn?
    fun updateOtpTimeout()
    fun getUsePriorityInbox(): Boolean
    var primaryEmail: String?
    var workspaceName: String?
    var userDisplayName: String?
    val userPhotoFile: IFile?
    var userPhotoUrl: String?
    var workspaceRole: WorkspaceRole?
    var isShowFavorites: Boolean
    /**
     * Nullable, so callers must handle a missing workspace id. The two photo updates below take a
     * uri as a String and return the stored file or null.
     */
    fun getWorkspaceId(): Int?
    fun getWorkspacePhotoFile(): IFile?
    fun updateWorkspacePhoto(uri: String): IFile?
    fun updateUserPhoto(uri: String): IFile?
    fun clearWorkspacePhoto()
    fun clearUserPhoto()
    fun getNFALToken(): NFALToken?
    fun updateNFALToken(token: NFALToken?)
    fun clearData()
    fun clearIfInvalidate()
    fun isInitWorkspace(): Boolean
    fun updateProvision(provision: NFALWorkspaceProvision?)
    fun getProvision(): NFALWorkspaceProvision?
    fun isChatSupport(): Boolean
}
