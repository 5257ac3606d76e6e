/*
 * Saves and restores the window state together with its monitors; the stored state may be null.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.MonitorInfo
import com.brivirix.hd3.domain.model.WindowStateInfo

interface WindowStateRepository {
    fun getCurrentMonitorsInfo(): MonitorInfo
    suspend fun updateWindowState(monitorInfo: MonitorInfo, windowStateInfo: WindowStateInfo)
    suspend fun getCurrentWindowState(): WindowStateInfo?
    suspend fun clearData()
}
