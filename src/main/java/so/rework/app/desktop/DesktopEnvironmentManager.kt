/*
 * Answers the engine's questions about the host machine: a serial number kept on disk, whether a
 * network other than loopback is up, and a browser line built from Java system properties. The
 * passcode bypass and the key chain support are fixed to false.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.manager.EnvironmentManager
import java.io.File
import java.net.NetworkInterface
import java.util.UUID

/**
 * This machine as the program sees it. Its serial number is an id made once and kept in
 * [SERIAL_FILE] in the data folder [dataDir], so it stays the same from one run to the next.
 */
class DesktopEnvironmentManager(private val dataDir: File) : EnvironmentManager {
    override val serialNumber: String by lazy {
        val file = File(dataDir, SERIAL_FILE)
        // If the file is missing or blank, a new random UUID is made and written back so later
        // runs read the same value. The lazy delegate does this once per instance, on first read.
        file.takeIf { it.isFile }?.readText()?.trim()?.takeIf { it.isNotEmpty() }
            ?: UUID.randomUUID().toString().also { file.writeText(it) }
    }

    /** The app passcode of a security policy is never bypassed. */
    override val isBypassAppPasscode: Boolean get() = false

    /** There is no system key chain to pick a client certificate from on this machine. */
    override val isSupportKeyChainAPI: Boolean get() = false

    /** True when a network interface other than loopback is up. */
    override val isSystemNetworkConnected: Boolean
        get() = try {
            // getNetworkInterfaces may return null when the machine has no interfaces. orEmpty
            // turns that into an empty sequence, so the answer is then false, as it is when the
            // lookup throws.
            NetworkInterface.getNetworkInterfaces()?.asSequence().orEmpty().any { it.isUp && !it.isLoopback }
        } catch (e: Exception) {
            false
        }

    /** No browser is embedded: the Java runtime that shows the program's pages. */
    override fun browserInfo(): String =
        "Java ${System.getProperty("java.version")} (${System.getProperty("java.vendor")}) on ${BuildConfig.OS_NAME}"

    companion object {
        const val SERIAL_FILE = "serial"
    }
}
