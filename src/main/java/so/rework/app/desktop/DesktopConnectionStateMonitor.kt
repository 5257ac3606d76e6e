/*
 * Polls on a daemon thread created by startMonitor and dropped by closeMonitor; check compares the
 * current answer with the last one kept in connected and calls back only when it differs.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.manager.ConnectionStateMonitor
import com.brivirix.hd3.domain.manager.EnvironmentManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Watches this machine's network: every [POLL_SECONDS] seconds it asks [environment] whether a network
 * is connected and tells [callback] each time that changes, the first answer included.
 */
class DesktopConnectionStateMonitor(
    private val environment: EnvironmentManager,
    private val callback: ConnectionStateMonitor.Callback,
) : ConnectionStateMonitor {
    private var executor: ScheduledExecutorService? = null
    private var connected: Boolean? = null

    @Synchronized
    override fun startMonitor() {
        // Starting again while a monitor runs does nothing.
        if (executor != null) return
        executor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "network-monitor").apply { isDaemon = true } }
            .also { it.scheduleWithFixedDelay(::check, 0, POLL_SECONDS, TimeUnit.SECONDS) }
    }

    @Synchronized
    override fun closeMonitor() {
        // A check under way ends before the monitor is closed, so nothing it sets going outlives the close.
        executor?.run { shutdownNow(); awaitTermination(5, TimeUnit.SECONDS) }
        executor = null
        // Reset to null so the first check after a restart reports the state again, even if it is
        // unchanged.
        connected = null
    }

    private fun check() {
        val now = environment.isSystemNetworkConnected
        // Worked: null to true calls onAvailable, true to true does nothing, true to false calls
        // onUnavailable.
        if (now == connected) return
        connected = now
        if (now) callback.onAvailable() else callback.onUnavailable()
    }

    private companion object {
        const val POLL_SECONDS = 5L
    }
}
