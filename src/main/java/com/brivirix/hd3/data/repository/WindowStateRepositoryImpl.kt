/*
 * Saves and restores window geometry for each monitor arrangement, in versioned preferences named
 * "WindowState". The AWT screen devices are read into MonitorInfo entries, which are then folded
 * into one layout id. That id is the preference key under which the window state is stored as
 * JSON. On read, the saved state is returned only if its origin lies inside one of the current
 * screens. The create factory runs upgradeIfNeed before handing out the repository.
 */
package com.brivirix.hd3.data.repository

import android.content.Context

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.model.MonitorInfo
import com.brivirix.hd3.domain.model.WindowStateInfo
import com.brivirix.hd3.domain.preference.VersionedPrefs
import com.brivirix.hd3.domain.preference.settings.preferenceKey
import com.brivirix.hd3.domain.repository.WindowStateRepository

import java.awt.GraphicsEnvironment

import kotlin.time.TimeSource

class WindowStateRepositoryImpl(
    context: Context,
    private val domainFactory: DomainFactory
) : VersionedPrefs(context, "WindowState"), WindowStateRepository {

    companion object {
        /**
         * Prefer this over the constructor, because it runs upgradeIfNeed before any read or
         * write.
         */
        fun create(context: Context, domainFactory: DomainFactory): WindowStateRepository {
            return WindowStateRepositoryImpl(context, domainFactory).apply {
                upgradeIfNeed()
            }
        }
    }

    override fun getCurrentMonitorsInfo(): MonitorInfo {
        val monitorsInfo = getMonitorsInfo()
        return getCurrentMonitorInfoInternal(monitorsInfo)
    }

    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {
        // do nothing
    }

    /**
     * For screens "monitor_0_0_1920_1080" and "monitor_1920_0_1280_1024", the result has id
     * "monitor_0_0_1920_1080__monitor_1920_0_1280_1024", width 3200 and height 2104, with x and y
     * left at 0. An empty list or any exception gives "__default__". The finally block logs the
     * elapsed time even after the early return.
     */
    private fun getCurrentMonitorInfoInternal(monitorsInfo: List<MonitorInfo>): MonitorInfo {
        val start = TimeSource.Monotonic.markNow()
        return try {
            if (monitorsInfo.isEmpty()) {
                return MonitorInfo(
                    "__default__", 0f, 0f, 0f, 0f
                )
            }

            // Combine all monitors into one id and a summed size
            monitorsInfo.foldIndexed(
                MonitorInfo("", 0f, 0f, 0f, 0f)
            ) { index, acc, monitorInfo ->
                val addTag = index != 0
                acc.copy(
                    id = acc.id + (if (addTag) "__" else "") + monitorInfo.id,
                    width = acc.width + monitorInfo.width,
                    height = acc.height + monitorInfo.height
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            domainFactory.getCrashReportManager().sendException(e)
            MonitorInfo(
                "__default__", 0f, 0f, 0f, 0f
            )
        } finally {
            val duration = start.elapsedNow()
            LogTimber.v("currentMonitorsInfo elapsed : $duration")
        }
    }

    private fun getMonitorsInfo(): List<MonitorInfo> {
        val ge = GraphicsEnvironment.getLocalGraphicsEnvironment()
        // Each id encodes the screen's bounds, so moving or resizing a screen changes the layout
        // key.
        return ge.screenDevices.map {
            val defaultConfiguration = it.defaultConfiguration
            val bounds = defaultConfiguration.bounds
            MonitorInfo(
                id = "monitor_%s_%s_%s_%s".format(bounds.x, bounds.y, bounds.width, bounds.height),
                x = bounds.x.toFloat(),
                y = bounds.y.toFloat(),
                width = bounds.width.toFloat(),
                height = bounds.height.toFloat()
            )
        }
    }

    override suspend fun updateWindowState(
        monitorInfo: MonitorInfo,
        windowStateInfo: WindowStateInfo
    ) {
        // The same layout overwrites its earlier entry, while other layouts keep their own.
        val key = preferenceKey<String>(monitorInfo.id)
        getPreference().putAsync(key, windowStateInfo.toJson())
    }

    override suspend fun getCurrentWindowState(): WindowStateInfo? {
        val monitorsInfo = getMonitorsInfo()
        val monitorInfo = getCurrentMonitorInfoInternal(monitorsInfo)
        val key = preferenceKey<String>(monitorInfo.id)
        // A null default means a layout with nothing saved yields null.
        val windowState = getPreference().getAsync(key, null) as String?
        val windowStateInfo = windowState?.let { WindowStateInfo.fromJson(it) } ?: return null
        var valid = false
        for (info in monitorsInfo) {
            // A missing x or y counts as 0, and the bounds test includes both edges.
            val x = windowStateInfo.x?.toInt() ?: 0
            val y = windowStateInfo.y?.toInt() ?: 0
            if (x >= info.x.toInt() && x <= info.x.toInt() + info.width.toInt() &&
                y >= info.y.toInt() && y <= info.y.toInt() + info.height.toInt()
            ) {
                valid = true
                break
            }
        }
        if (valid) {
            return windowStateInfo
        } else {
            // If the origin lies outside every current screen, the state is logged and null is
            // returned rather than placing the window offscreen.
            LogTimber.wtf("invalid window state : %s", windowStateInfo)
        }
        return null
    }

    override suspend fun clearData() {
        // This clears the saved states for every layout, not just the current one.
        getPreference().clear()
    }
}
