/*
 * Tracks whether the device is activated and whether the workspace is closed, expired or under
 * isBizBlock. Activation and status checks suspend. updateStatus and updateWorkspaceStatus take
 * results in, and clearData drops what is held.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.UpdateDeviceResult
import com.brivirix.hd3.domain.model.workspace.WorkspaceActivate

interface DeviceActivateManager {
    val isWorkspaceClose: Boolean
    val isWorkspaceExpire: Boolean
    val isBizBlock: Boolean
    suspend fun isDeactivate(): Boolean
    fun bizBlockStatus(): WorkspaceActivate?
    fun clearData()
    suspend fun activate(): Boolean
    suspend fun updateStatus(updateResult: UpdateDeviceResult)
    suspend fun checkStatusIfExpired()
    fun updateWorkspaceStatus(deactivate: WorkspaceActivate)
}
