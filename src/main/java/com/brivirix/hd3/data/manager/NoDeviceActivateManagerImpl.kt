/*
 * Implements DeviceActivateManager as a no-op: the status checks report nothing closed, expired,
 * blocked or deactivated, and clearing does nothing.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.manager.DeviceActivateManager
import com.brivirix.hd3.domain.model.UpdateDeviceResult
import com.brivirix.hd3.domain.model.workspace.WorkspaceActivate

object NoDeviceActivateManagerImpl : DeviceActivateManager {
    override val isWorkspaceClose: Boolean = false

    override val isWorkspaceExpire: Boolean = false

    override val isBizBlock: Boolean = false

    override suspend fun isDeactivate(): Boolean = false

    override fun bizBlockStatus(): WorkspaceActivate? = null

    override fun clearData() {
    }

    /**
     * Calls that would change activation state are not expected here and throw whatever
     * NPDebug.shouldNotBeHere() returns.
     */
    override suspend fun activate(): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun updateStatus(updateResult: UpdateDeviceResult) {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun checkStatusIfExpired() {
    }

    override fun updateWorkspaceStatus(deactivate: WorkspaceActivate) {
        throw NPDebug.shouldNotBeHere()
    }
}
